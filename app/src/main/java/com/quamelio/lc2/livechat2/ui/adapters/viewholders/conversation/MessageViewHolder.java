/*
 * Binds one chat message bubble: text with links, author and time, a delivery status label, the
 * bubble's shape and colours, and a page preview for URL messages. Shape and colours come from the
 * lookup tables below, indexed by the model's view type, model type, user type and supervised
 * flag, so those values must stay within the table sizes. Visibility, padding and alpha that a
 * branch may change are first reset, because the holder is recycled across messages. When the time
 * label is shown, an Rx subscription waits for layout to settle and then shifts the time so its
 * edge lines up with the bubble.
 */
package com.quamelio.lc2.livechat2.ui.adapters.viewholders.conversation;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.view.RoundedCornerRelativeLayout;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.MessageViewModel;
import com.quamelio.lc2.livechat4.ui.viewmodels.LC4MessageViewModel;
import com.quamelio.lc2.livechat4.ui.viewmodels.LC4UrlMessageViewModel;
import com.squareup.picasso.Picasso;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class MessageViewHolder extends BaseViewHolder<MessageViewModel> {

    private final TextView message;
    private final RoundedCornerRelativeLayout messageContainer;
    private final View error;
    private final TextView author;
    private final TextView time;
    private final TextView status;
    private final TextView pageTitle;
    private final TextView pageDescription;
    private final ImageView pageImage;
    private final View pageContainer;
    private final View pageDetails;
    private final int largePadding;
    private final int smallPadding;

    /**
     * Corner dimension sets, indexed as [viewType][modelType == 8 ? 0 : 1], with view types 0 to
     * 3. For example, viewType 2 with modelType 8 gives {small, large, small, large}, in whatever
     * order setCorners expects.
     */
    final int[][][] corners = new int[][][]{
            {{R.dimen.large_box_rounding, R.dimen.large_box_rounding, R.dimen.small_box_rounding, R.dimen.large_box_rounding},
                    {R.dimen.large_box_rounding, R.dimen.large_box_rounding, R.dimen.large_box_rounding, R.dimen.small_box_rounding}},
            {{R.dimen.large_box_rounding, R.dimen.large_box_rounding, R.dimen.small_box_rounding, R.dimen.large_box_rounding},
                    {R.dimen.large_box_rounding, R.dimen.large_box_rounding, R.dimen.large_box_rounding, R.dimen.small_box_rounding}},
            {{R.dimen.small_box_rounding, R.dimen.large_box_rounding, R.dimen.small_box_rounding, R.dimen.large_box_rounding},
                    {R.dimen.large_box_rounding, R.dimen.small_box_rounding, R.dimen.large_box_rounding, R.dimen.small_box_rounding}},
            {{R.dimen.small_box_rounding, R.dimen.large_box_rounding, R.dimen.large_box_rounding, R.dimen.large_box_rounding},
                    {R.dimen.large_box_rounding, R.dimen.small_box_rounding, R.dimen.large_box_rounding, R.dimen.large_box_rounding}},
    };
    /**
     * Text and link colour, indexed as [supervised ? 0 : 1][userType]. For example, an
     * unsupervised message gets almost_black for userType 0 and white for userType 1.
     */
    final int[][] colors = new int[][]{
            {R.color.dark_gray, R.color.white, R.color.dark_gray, R.color.white},
            {R.color.almost_black, R.color.white, R.color.dark_gray, R.color.white}
    };
    /**
     * Colour outside the bubble: index 1 when supervised, index 0 otherwise.
     */
    final int[] chatBackground = new int[]{R.color.white, R.color.montana};
    /**
     * Bubble fill indexed by userType 0 to 3, matching the columns of colors.
     */
    final int[] backgroundColor = new int[]{R.color.mercury, R.color.royal_blue, R.color.black, R.color.green};

    public MessageViewHolder(View view, Context context) {
        super(view, context);
        message = (TextView) view.findViewById(R.id.message_text);
        messageContainer = (RoundedCornerRelativeLayout) view.findViewById(R.id.message_text_container);
        error = view.findViewById(R.id.message_error);
        author = (TextView) view.findViewById(R.id.message_author);
        time = (TextView) view.findViewById(R.id.message_time);
        status = (TextView) view.findViewById(R.id.message_status);
        pageTitle = (TextView) view.findViewById(R.id.message_page_title);
        pageDescription = (TextView) view.findViewById(R.id.message_page_description);
        pageImage = (ImageView) view.findViewById(R.id.message_page_image);
        pageContainer = view.findViewById(R.id.message_page_container);
        pageDetails = view.findViewById(R.id.message_page_details);

        // Bottom paddings chosen in onBind by view type; largePadding is also the gap kept between
        // the aligned time label and the bubble edge.
        largePadding = (int) getDimension(R.dimen.keyline_space_grid_1);
        smallPadding = (int) getDimension(R.dimen.keyline_space_grid_half);
    }

    /**
     * The pending layout subscription that aligns the time label. It is null when none is waiting,
     * which lets a later bind start a new one.
     */
    private Subscription subscription;

    @Override
    public void onBind(final MessageViewModel model, final BaseInteractionListener listener) {
        super.onBind(model, listener);
        message.setText(model.getText());

        // Linkify errors are swallowed so the text still shows, without links.
        try {
            Linkify.addLinks(message, Linkify.ALL);
        } catch (Exception ignored) {
        }

        author.setText(model.getUserName());
        time.setText(DateUtils.formatDateTime(context, model.getTimestamp(), DateUtils.FORMAT_SHOW_TIME));
        // Reset here because the sending state below dims the bubble.
        messageContainer.setAlpha(1f);

        // LC4 messages reset the alpha, the error view and the status colour before the switch.
        // The error view may be absent from the layout, hence the null checks.
        if (model instanceof LC4MessageViewModel) {
            message.setAlpha(1f);
            if (error != null) {
                error.setVisibility(View.GONE);
            }
            if (model.isAgent() && model.isShowState()) {
                status.setVisibility(View.VISIBLE);
                status.setTextColor(getColor(R.color.dark_gray));
                messageContainer.setAlpha(1f);
                switch (model.getStatus()) {
                    case -1:
                        status.setVisibility(View.GONE);
                        break;
                    // Sending shows a blank label, which still takes up its line, and dims the
                    // bubble to half opacity.
                    case 1://sending
                        status.setText(" ");
                        messageContainer.setAlpha(0.5f);
                        break;
                    case 2://seen
                        status.setText(R.string.common_seen);
                        break;
                    case 3://delivered
                        status.setText(R.string.common_delivered);
                        break;
                    case 4://error
                        if (error != null) {
                            error.setVisibility(View.VISIBLE);
                        }
                        // The error case replaces the default colour set above.
                        status.setTextColor(getColor(R.color.jasper));
                        status.setText(R.string.error_try_again);
                        break;
                }
            } else {
                status.setVisibility(View.GONE);
            }
        } else {
            // This branch sets the colour inside each case and has no sending case.
            if (model.isAgent() && model.isShowState()) {
                status.setVisibility(View.VISIBLE);
                switch (model.getStatus()) {
                    case -1:
                        status.setVisibility(View.GONE);
                        break;
                    case 2://seen
                        status.setTextColor(getColor(R.color.dark_gray));
                        status.setText(R.string.common_seen);
                        break;
                    case 3://delivered
                        status.setTextColor(getColor(R.color.dark_gray));
                        status.setText(R.string.common_delivered);
                        break;
                    case 4://error
                        status.setTextColor(getColor(R.color.jasper));
                        status.setText(R.string.error_try_again);
                        break;
                }
            } else {
                status.setVisibility(View.GONE);
            }
        }

        if (model.isSupervised()) {
            messageContainer.setOutsideBackgroundResource(chatBackground[1]);
        } else {
            messageContainer.setOutsideBackgroundResource(chatBackground[0]);
        }
        // Worked example: viewType 1, modelType 3, userType 1 and not supervised give
        // corners[1][1], a royal_blue fill and white text. Indices outside the tables throw
        // ArrayIndexOutOfBoundsException.
        messageContainer.setCorners(corners[model.getViewType()][model.getModelType() == 8 ? 0 : 1]);
        messageContainer.setBackgroundResource(backgroundColor[model.getUserType()]);
        message.setTextColor(getColor(colors[model.isSupervised() ? 0 : 1][model.getUserType()]));
        message.setLinkTextColor(getColor(colors[model.isSupervised() ? 0 : 1][model.getUserType()]));
        author.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        // Start from small bottom padding with author and time hidden. The switch shows them for
        // view types 1 and 3 and uses large padding for types 0 and 1. Type 2 keeps both defaults.
        itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), smallPadding);
        switch (model.getViewType()) {
            case 1:
                author.setVisibility(View.VISIBLE);
                time.setVisibility(View.VISIBLE);
                // falls through to the large bottom padding
            case 0:
                itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), largePadding);
                break;
            case 3:
                author.setVisibility(View.VISIBLE);
                time.setVisibility(View.VISIBLE);
                break;
        }

        if (error != null) {
            // Tapping the error view passes the model to the listener's onOptionsClick.
            error.setOnClickListener(v -> listener.onOptionsClick(model));
        }
        // A long press copies the message text to the clipboard under an empty label and shows a
        // toast. Returning true consumes the press.
        message.setOnLongClickListener(v -> {
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", model.getText()));
            Toast.makeText(context, R.string.commmon_copied_to_clipboard, Toast.LENGTH_SHORT).show();
            return true;
        });

        // Hidden by default; only a scraped URL message with content can show a preview.
        pageContainer.setVisibility(View.GONE);
        if (model instanceof LC4UrlMessageViewModel) {
            LC4UrlMessageViewModel lc4 = (LC4UrlMessageViewModel) model;
            if (lc4.isScrapped() && lc4.hasContent()) {
                pageContainer.setVisibility(View.VISIBLE);
                String mimeType = lc4.getMimeType();
                // With no MIME type, the title and description show beside the image, which gets
                // weight 1.
                if (TextUtils.isEmpty(mimeType)) {
                    pageDetails.setVisibility(View.VISIBLE);
                    pageTitle.setText(lc4.getPageTitle());
                    pageDescription.setText(lc4.getPageDescription());
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pageImage.getLayoutParams();
                    params.weight = 1f;
                    if (!TextUtils.isEmpty(lc4.getPageImage())) {
                        Picasso.with(context).load(lc4.getPageImage()).into(pageImage);
                    } else {
                        // Cancelling the request and clearing the drawable keeps a recycled row
                        // from showing an earlier page's image.
                        Picasso.with(context).cancelRequest(pageImage);
                        pageImage.setImageDrawable(null);
                    }
                } else {
                    // An image MIME type hides the text details and widens the image to weight 3.
                    // Any other type hides the whole preview.
                    if (mimeType.contains("image")) {
                        pageDetails.setVisibility(View.GONE);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pageImage.getLayoutParams();
                        params.weight = 3f;
                        if (!TextUtils.isEmpty(lc4.getPageImage())) {
                            Picasso.with(context).load(lc4.getPageImage()).into(pageImage);
                        }
                    } else {
                        pageContainer.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Only one subscription is kept at a time, so a bind made while one is pending does not
        // start another.
        if (time.getVisibility() == View.VISIBLE && subscription == null) {
            // align the time label with the message bubble once the layout settles
            subscription = com.jakewharton.rxbinding.view.RxView.layoutChanges(time).debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(aVoid -> {
                        // debounce emits once 300 ms pass on the main thread with no new layout
                        // change. For modelType 8, the time's right edge moves toward the bubble's
                        // right edge, leaving largePadding: a bubble right of 900, a time right of
                        // 700 and padding 16 give translationX 184. Otherwise the left edges are
                        // aligned the same way with a negative shift. If the time already reaches
                        // past the bubble's edge, the shift is 0.
                        if (model.getModelType() == 8) {
                            if (messageContainer.getRight() > time.getRight()) {
                                time.setTranslationX(messageContainer.getRight() - time.getRight() - largePadding);
                            } else {
                                time.setTranslationX(0);
                            }
                        } else {
                            if (messageContainer.getLeft() < time.getLeft()) {
                                time.setTranslationX(-(time.getLeft() - messageContainer.getLeft() - largePadding));
                            } else {
                                time.setTranslationX(0);
                            }
                        }
                        // Unsubscribing after the first emission means the alignment runs once per
                        // subscription. Clearing the field lets a later bind subscribe again.
                        if (subscription != null && !subscription.isUnsubscribed()) {
                            subscription.unsubscribe();
                        }
                        subscription = null;
                    });
        }
    }
}
