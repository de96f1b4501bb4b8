/*
 * Binds a collapsible chat-group header. When the group is open, the arrow icon sits unrotated and
 * the unread counter is hidden. When it is closed, the icon is turned 180 degrees and the counter
 * appears only if the model allows a badge and has unread messages. The header line shows the
 * title in one color followed by the chat count in parentheses in another, and a click on the row
 * is forwarded to the listener.
 */
package com.quamelio.lc2.compkit.adapters.viewholders;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.helpers.FormatHelper;
import com.quamelio.lc2.compkit.viewmodels.ChatHeaderViewModel;

import rx.Subscription;

public class ChatHeaderViewHolder extends BaseViewHolder<ChatHeaderViewModel> {
    private final TextView header;
    private final View headerIcon;
    private final TextView headerCounter;
    private Subscription subscription;

    public ChatHeaderViewHolder(View itemView, Context context) {
        super(itemView, context);
        header = (TextView) itemView.findViewById(R.id.header_text);
        headerIcon = itemView.findViewById(R.id.header_icon);
        headerCounter = (TextView) itemView.findViewById(R.id.header_counter);
    }

    @Override
    public void onBind(ChatHeaderViewModel model, BaseInteractionListener listener) {
        super.onBind(model, listener);

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        if (model.isOpen()) {
            headerIcon.setRotation(0);
            headerCounter.setVisibility(View.GONE);
        } else {
            // Both conditions are needed, so a zero unread count hides the badge even where badges
            // are allowed.
            if (model.canShowBadge() && model.getUnreadCount() > 0) {
                headerCounter.setVisibility(View.VISIBLE);
                headerCounter.setText(FormatHelper.formatUnreadMessages(model.getUnreadCount()));
            } else {
                headerCounter.setVisibility(View.GONE);
            }
            headerIcon.setRotation(180);
        }

        // FormatHelper receives one color/text pair per segment, and the segments appear in this
        // order.
        header.setText(Html.fromHtml(FormatHelper.formatColor(context,
                new Pair<>(R.color.rock_blue, model.getHeaderText()),
                new Pair<>(R.color.heather, "(" + model.getChatCount() + ")"))));

        itemView.setOnClickListener(view -> listener.onItemClick(model));
    }
}
