/*
 * Shows each Contact as one list row. getView inflates the row, fills in the name and a status
 * icon, and can add a status-description line. Two click targets carry the same tag. The more icon
 * opens OperatorDetails. A tap on the row runs OnItemClickListener, which adds a hidden Chat to
 * ChatsModel when none exists for the contact's live-chat id and then opens Conversation. Both
 * screens are started through the Login singleton.
 */
package com.quamelio.gui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamelio.R;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.Contact;

import java.util.ArrayList;

/**
 * Backs one section of the operators list. items is the same list handed to ArrayAdapter, so
 * getView reads rows from it by position.
 */
public class OperatorListAdapter extends ArrayAdapter<Contact> implements View.OnClickListener {

    private ArrayList<Contact> items;

    private LayoutInflater layoutInflater;

    /**
     * These view fields are reassigned on every getView call, so they only refer to the most
     * recently built row.
     */
    private View view;

    private TextView nameTV;

    private TextView statusTV;

    private ImageView more;

    private Context context;

    private LinearLayout linearLayout;

    private ImageView statusIV;

    public OperatorListAdapter(Context context, int textViewResourceId,
            ArrayList<Contact> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every position and convertView is not reused, so a description
        // line added below is never carried into another row.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.operator_list_item, null);
        nameTV = (TextView) view.findViewById(R.id.contactNameTextView);
        more = (ImageView) view.findViewById(R.id.moreIcon);
        linearLayout = (LinearLayout) view.findViewById(R.id.contactListItem);
        statusIV = (ImageView) view.findViewById(R.id.contactState);
        more.setOnClickListener(this);
        Contact contact;
        contact = items.get(position);
        // The tag prefers the live-chat id and falls back to the contact id. onClick at the bottom
        // sends it as the livechatId extra.
        String tag = contact.getLiveChatId();
        if (tag == null) {
            tag = contact.getContactId();
        }
        more.setTag(tag);
        String name = contact.getName();
        // With no full name, first and last names are joined with no separator: "Ann" and "Lee"
        // give "AnnLee". If both are null, name stays null.
        if (name == null) {
            String f = contact.getFirstName();
            String l = contact.getLastName();
            if (f != null || l != null)
                name = (f != null ? f : "") + (l != null ? l : "");
        }
        if (contact != null) {
            nameTV.setText(name);
            String status = contact.getStatus();
            // Code "0" gives available and "1" gives away. Any other non-null code gives offline.
            // A null status keeps the icon the layout sets.
            if (status != null) {
                if (status.equals("0")) {
                    statusIV.setImageResource(R.drawable.status_available);
                } else if (status.equals("1")) {
                    statusIV.setImageResource(R.drawable.status_away);
                } else {
                    statusIV.setImageResource(R.drawable.status_offline);
                }
            }
        }
        view.setOnClickListener(new OnItemClickListener(contact));
        String statusDesc = contact.getStatusDescription();
        // The literal "$" and the empty string count as no description, so no extra line is added
        // for them.
        if (statusDesc != null && !statusDesc.equals("$") && !statusDesc.equals("")) {
            statusTV = new TextView(context);
            statusTV.setTextSize(2, 13);
            statusTV.setSingleLine();
            statusTV.setText(statusDesc);
            if (statusDesc != null) {
                linearLayout.addView(statusTV);
            }
        }
        return view;
    }

    /**
     * Holds the row's Contact so that a click acts on that contact rather than looking up a
     * position later.
     */
    private class OnItemClickListener implements View.OnClickListener {

        private Contact mContact;

        OnItemClickListener(Contact contact) {
            mContact = contact;
        }

        @Override
        public void onClick(View v) {
            String id;
            // Only contacts with a live-chat id get a ChatsModel entry. Other contacts pass their
            // contact id as chatId without touching the model.
            if (mContact.getLiveChatId() != null) {
                id = mContact.getLiveChatId();
                ChatsModel model = ChatsModel.getInstance();
                if (model.getChatWithId(id) != null) {
                    model.getChatWithId(id);
                } else {
                    // The new chat has type "0", is hidden and is named after the contact.
                    // STARTED_BY_ME is static on Chat, so setting it changes shared state, not
                    // just this chat.
                    Chat chat = new Chat();
                    chat.setType("0");
                    Chat.STARTED_BY_ME = true;
                    chat.setUserNickName(mContact.getName());
                    chat.setVisible(false);
                    model.addChat(id, chat);
                    v.setTag(mContact.getLiveChatId());
                }
            } else {
                id = mContact.getContactId();
            }
            Login.getInstance().startActivity(
                    new Intent(Login.getInstance().getApplicationContext(),
                            Conversation.class).putExtra("chatId", id));

        }

    }

    /**
     * Click handler for the more icon. The tag set in getView becomes the livechatId extra for
     * OperatorDetails.
     */
    @Override
    public void onClick(View v) {
        Login.getInstance().startActivity(
                new Intent(Login.getInstance().getApplicationContext(),
                        OperatorDetails.class).putExtra(
                        "livechatId", (String) v.getTag()));
    }
    
}
