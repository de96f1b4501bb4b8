/*
 * Builds a read-only detail screen for one visitor, looked up by id in VisitorsRepo. onCreate and
 * refreshIfDirty both fetch the visitor and, when it is found, call displayContent. displayContent
 * inflates the layout, fills the name or host and IP column, loads the avatar and appends four
 * sections of key/value rows. Each section adds its header first, then adds rows through addRow,
 * and removes the header again if none of its rows was added. isHyperlinkValue and isMailHyperlink
 * decide which rows open a link when tapped.
 */
package com.quamelio.lc2.livechat2.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamelio.lc2.R;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.model.chat.PreChatQuestionModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class VisitorDetailsActivity extends LcActivity {

    /**
     * Loaded in onCreate and reloaded in refreshIfDirty; displayContent reads it without a null
     * check, so it is only called after a non-null lookup.
     */
    private VisitorModel visitor;
    /**
     * Kept from the launching intent so that refreshIfDirty can look up the same visitor again.
     */
    private String visitorId;

    /**
     * Shows the label in upper case for the default locale and returns the header so the caller
     * can remove it if the section ends up empty.
     */
    private View addHeader(int label, LinearLayout layout) {
        TextView header = (TextView) getLayoutInflater().inflate(R.layout.row_prechat_header, layout, false);
        header.setText(getString(label).toUpperCase(Locale.getDefault()));
        layout.addView(header);
        return header;
    }

    /**
     * Returns false without adding anything when key or value is null or empty, and true once the
     * row is appended; each section uses this result to decide whether to keep its header. Rows
     * whose key passes isHyperlinkValue open their value through an ACTION_VIEW intent when
     * tapped.
     */
    private boolean addRow(String key, String value, LinearLayout layout) {
        RelativeLayout row = (RelativeLayout) getLayoutInflater().inflate(R.layout.row_prechat, layout, false);
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return false;
        if (isHyperlinkValue(key)) {
            row.setOnClickListener(v ->
            {
                Intent Intet = new Intent(Intent.ACTION_VIEW);
                // Mail keys get mailto: put in front of the value, while Profile and Link values
                // are parsed as they are, so those values must already be full URIs.
                Intet.setData(isMailHyperlink(key) ? Uri.parse("mailto:" + value) : Uri.parse(value));
                try {
                    startActivity(Intet);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(LiveChatApplication.getInstance().getApplicationContext(), R.string.anfe, Toast.LENGTH_SHORT).show();
                }
            });
        }
        ((TextView) row.findViewById(R.id.prechat_key)).setText(key);
        ((TextView) row.findViewById(R.id.prechat_value)).setText(value);
        ((TextView) row.findViewById(R.id.prechat_key)).setTextColor(getResources().getColor(R.color.almost_black));
        ((TextView) row.findViewById(R.id.prechat_value)).setTextColor(getResources().getColor(R.color.almost_black));
        layout.addView(row);
        return true;
    }

    /**
     * Keys are matched exactly and case-sensitively, so only these four labels become clickable.
     */
    private boolean isHyperlinkValue(String key) {
        return (key.equals("Link") || key.equals("Email") || key.equals("E-mail:") || key.equals("Profile"));
    }

    /**
     * Only consulted for keys that pass isHyperlinkValue; of those, Email and E-mail: return true.
     */
    private boolean isMailHyperlink(String key) {
        return !key.equals("Profile") && !key.equals("Link");
    }

    @Override
    protected void displayContent() {
        // setContentView replaces any earlier content, so a second call from refreshIfDirty starts
        // from a fresh layout rather than adding duplicate rows.
        setContentView(R.layout.activity_visitor_details);
        ImageView avatar = (ImageView) findViewById(R.id.visitor_avatar);
        LinearLayout layout = (LinearLayout) findViewById(R.id.clientDetailsTable);
        LinearLayout layoutForNameAndIp = (LinearLayout) findViewById(R.id.clientDetailsLayout);
        // A non-empty name fills the first line in bold black, and the host fills it in light blue
        // only when there is no name; the IP line is added in either case when it is present.
        if (visitor.getVisitorName() != null && visitor.getVisitorName().length() > 0) {
            TextView nameVisitor = new TextView(this);
            nameVisitor.setTypeface(Typeface.DEFAULT_BOLD);
            nameVisitor.setSingleLine(true);
            nameVisitor.setTextSize(18);
            nameVisitor.setTextColor(Color.BLACK);
            nameVisitor.setText(visitor.getVisitorName());
            layoutForNameAndIp.addView(nameVisitor);
            nameVisitor.setEllipsize(TextUtils.TruncateAt.END);
            nameVisitor.setSingleLine();
        } else if (visitor.getHost() != null && visitor.getHost().length() > 0) {
            TextView host = new TextView(this);
            host.setTypeface(Typeface.DEFAULT_BOLD);
            host.setSingleLine(true);
            host.setTextSize(18);
            host.setTextColor(getResources().getColor(R.color.light_blue));
            host.setText(visitor.getHost());
            layoutForNameAndIp.addView(host);
        }
        if (visitor.getIp() != null && visitor.getIp().length() > 0) {
            TextView ip = new TextView(this);
            ip.setText(visitor.getIp());
            ip.setTextColor(getResources().getColor(R.color.light_blue));
            ip.setTypeface(Typeface.DEFAULT_BOLD);
            layoutForNameAndIp.addView(ip);
        }

        // Picasso loads the avatar asynchronously and shows the placeholder drawable if the load
        // fails.
        RequestCreator creator = Picasso.with(this).load(visitor.getAvatarUrl(getResources()));
        creator.error(R.drawable.avatar_imageholder);
        creator.into(avatar);

        View clientDetailsHeader = addHeader(R.string.client_details, layout);
        // addRow sits to the left of && on each line, so every row is still attempted after one
        // succeeds; the flag stays true only while all calls have returned false.
        boolean clientDetailsEmpty = !addRow("Page title", visitor.getTitle(), layout);
        clientDetailsEmpty = !addRow("Page URL", visitor.getCurrentPage(), layout) && clientDetailsEmpty;
        clientDetailsEmpty = !addRow("Referrer", visitor.getReferrer(), layout) && clientDetailsEmpty;
        clientDetailsEmpty = !addRow("Browser", visitor.getBrowser(), layout) && clientDetailsEmpty;
        // Without an agent the header is always kept
        clientDetailsEmpty = visitor.getAgent() != null ? !addRow("Agent", visitor.getAgent().getName(), layout) && clientDetailsEmpty : false;
        if (clientDetailsEmpty) {
            layout.removeView(clientDetailsHeader);
        }

        // Pre-chat answers are listed first, and the set records each answer that was shown so
        // that a Facebook value with the same text is not repeated. For example, if the Facebook
        // Name equals a pre-chat answer, only the pre-chat row appears.
        HashMap<String, String> facebookIntegrationParams = visitor.getFacebookIntegrationParams();
        List<PreChatQuestionModel> prechatQuestions = visitor.getPreChatQuestions();
        if ((prechatQuestions != null && !prechatQuestions.isEmpty()) || (facebookIntegrationParams != null && !facebookIntegrationParams.isEmpty())) {
            View facebookHeader = addHeader(R.string.facebook_otherinfo, layout);
            HashSet<String> prechatAnswersDisplayed = new HashSet<>();
            if (prechatQuestions != null && !prechatQuestions.isEmpty()) {
                for (PreChatQuestionModel model : prechatQuestions) {
                    if (addRow(model.getQuestion(), model.getAnswer(), layout)) {
                        prechatAnswersDisplayed.add(model.getAnswer());
                    }
                }
            }
            if (facebookIntegrationParams != null && !facebookIntegrationParams.isEmpty()) {
                // A missing key gives null, which never enters the set, so addRow is reached and
                // rejects it.
                if (!prechatAnswersDisplayed.contains(facebookIntegrationParams.get("Name"))) {
                    addRow("Name", facebookIntegrationParams.get("Name"), layout);
                }
                if (!prechatAnswersDisplayed.contains(facebookIntegrationParams.get("Gender"))) {
                    addRow("Gender", facebookIntegrationParams.get("Gender"), layout);
                }
                if (!prechatAnswersDisplayed.contains(facebookIntegrationParams.get("Link"))) {
                    addRow("Link", facebookIntegrationParams.get("Link"), layout);
                }
                if (!prechatAnswersDisplayed.contains(facebookIntegrationParams.get("Email"))) {
                    addRow("Email", facebookIntegrationParams.get("Email"), layout);
                }
            } else {
                // Without Facebook data, the header is dropped only when no pre-chat answer made
                // it into a row.
                if (prechatAnswersDisplayed.isEmpty()) {
                    layout.removeView(facebookHeader);
                }
            }
        }

        View originHeader = addHeader(R.string.client_origin, layout);
        boolean originEmpty = !addRow("Country", visitor.getCountryName(), layout);
        originEmpty = !addRow("Language", visitor.getLanguage(), layout) && originEmpty;
        originEmpty = !addRow("Region", visitor.getRegion(), layout) && originEmpty;
        originEmpty = !addRow("City", visitor.getCity(), layout) && originEmpty;
        if (originEmpty) {
            layout.removeView(originHeader);
        }

        View clientOtherinfoHeader = addHeader(R.string.client_otherinfo, layout);
        // siteTime is used unless it is 0, in which case lastVisit supplies the timestamp shown
        // with date, time and year.
        boolean clientOtherinfoEmpty = !addRow("Last visit", DateUtils.formatDateTime(this, visitor.getSiteTime() == 0
                ? visitor.getLastVisit() : visitor.getSiteTime(), DateUtils.FORMAT_SHOW_DATE |
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR), layout);
        // A count of 0 becomes the text "0", which is not empty, so the row is still added.
        clientOtherinfoEmpty = !addRow("Number of visits", String.valueOf(visitor.getVisitsCount()), layout) && clientOtherinfoEmpty;
        clientOtherinfoEmpty = !addRow("Number of chats", String.valueOf(visitor.getChatsCount()), layout) && clientOtherinfoEmpty;
        clientOtherinfoEmpty = !addRow("All invites", String.valueOf(visitor.getAllInvitations()), layout) && clientOtherinfoEmpty;
        if (clientOtherinfoEmpty) {
            layout.removeView(clientOtherinfoHeader);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        visitorId = getIntent().getStringExtra("extra_visitor_id");
        // If the lookup returns null, displayContent is skipped and no layout is set here.
        visitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId);
        if (visitor != null) {
            displayContent();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setActionBarUpEnabled(true);
        setActionBarTitle(R.string.visitor_details);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void refreshIfDirty() {
        super.refreshIfDirty();
        // Reads the visitor again so that the screen reflects the repo's current data; if the
        // visitor is no longer found, the content already on screen stays in place.
        visitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId);
        if (visitor != null) {
            displayContent();
        }
    }
}
