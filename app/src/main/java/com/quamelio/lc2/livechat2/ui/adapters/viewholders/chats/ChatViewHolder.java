/*
 * Binds a ChatViewModel into one row of the chat list: the avatar image, the last message, an
 * unread badge, a status label with a coloured icon, and a name line built as coloured HTML. The
 * constructor looks up the child views once and sets the fixed supervise icon and uppercase status
 * text. onBind then overwrites each per-row property, which matters because the same holder is
 * reused for different chats. The numeric chat state drives the status block and, for rows the
 * user does not supervise, the colour of the name.
 */
package com.quamelio.lc2.livechat2.ui.adapters.viewholders.chats;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.view.Chronometer;
import com.quamelio.lc2.compkit.view.TintedIconImageView;
import com.quamelio.lc2.livechat2.ui.viewmodels.chats.ChatViewModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ChatViewHolder extends BaseViewHolder<ChatViewModel> {

    private final ImageView avatar;
    private final TintedIconImageView supervised;
    private final Chronometer status;
    private final TintedIconImageView statusIcon;
    private final TextView name;
    private final TextView lastMessage;
    private final TextView counterBadge;

    public ChatViewHolder(View view, Context context) {
        super(view, context);
        avatar = (ImageView) view.findViewById(R.id.chat_avatar);
        supervised = (TintedIconImageView) view.findViewById(R.id.chat_supervised);
        supervised.setImageResource(R.drawable.supervise_message_icon);
        status = (Chronometer) view.findViewById(R.id.chat_status);
        status.setUppercase(true);
        statusIcon = (TintedIconImageView) view.findViewById(R.id.chat_status_icon);
        name = (TextView) view.findViewById(R.id.chat_name);
        lastMessage = (TextView) view.findViewById(R.id.chat_last_message);
        counterBadge = (TextView) view.findViewById(R.id.chat_counter);
    }

    @Override
    public void onBind(final ChatViewModel model, final BaseInteractionListener listener) {
        super.onBind(model, listener);
        // Picasso rejects an empty path, so an empty or missing avatar URL is replaced by a
        // non-empty string. That load fails and shows the error drawable, the same icon as the
        // placeholder. fit() scales the image to the avatar view's bounds.
        RequestCreator picassoCreator = Picasso.with(context).load(TextUtils.isEmpty(model.getAvatarUrl()) ? "null" : model.getAvatarUrl());
        picassoCreator.error(R.drawable.chat_placeholder_icon);
        picassoCreator.placeholder(R.drawable.chat_placeholder_icon);
        picassoCreator.fit();
        picassoCreator.into(avatar);

        lastMessage.setText(model.getLastMessage());

        // A count of zero or below hides the badge, so it never shows 0.
        if (model.getUnreadCount() > 0) {
            counterBadge.setVisibility(View.VISIBLE);
            counterBadge.setText(String.valueOf(model.getUnreadCount()));
        } else {
            counterBadge.setVisibility(View.GONE);
        }

        // State 1 sets the chronometer base to the last message time and starts it. States 2 to 4
        // call stop before writing their fixed uppercase text. A state outside 1 to 4 leaves color
        // at 0 and keeps the icon and text from the row's previous bind.
        int color = 0;
        switch (model.getChatState()) {
            case 1://chatting
                color = getColor(R.color.jasper);
                statusIcon.setImageResource(R.drawable.ic_clock);
                status.setBase(model.getLastMessageTime());
                status.start();
                break;
            case 2://replied
                status.stop();
                color = getColor(R.color.green);
                statusIcon.setImageResource(R.drawable.ic_done);
                status.setText(getString(R.string.chat_replied).toUpperCase());
                break;
            case 3://inactive
                status.stop();
                color = getColor(R.color.dark_gray);
                statusIcon.setImageResource(R.drawable.ic_remove);
                status.setText(getString(R.string.chat_inactive).toUpperCase());
                break;
            case 4://closed
                status.stop();
                color = getColor(R.color.dark_gray);
                statusIcon.setImageResource(R.drawable.ic_remove);
                status.setText(getString(R.string.chat_closed).toUpperCase());
                break;
        }
        // Icon tint and label colour come from the same value, so they match.
        statusIcon.setColorTint(color);
        status.setTextColor(color);

        // When the user supervises the chat, the line reads the name, the common_with string and
        // the agent name, with the middle word in dark gray. Otherwise only the name shows:
        // almost_black for states 1 and 2, dark_gray for the rest. Colours are appended as the
        // ints getColor returns.
        StringBuilder fromString = new StringBuilder();
        if (model.isSupervisedByMe()) {
            supervised.setVisibility(View.VISIBLE);

            fromString
                    .append("<font color='").append(getColor(R.color.almost_black)).append("'>")
                    .append(model.getName()).append("</font>")
                    .append(" ")
                    .append("<font color='").append(getColor(R.color.dark_gray)).append("'>")
                    .append(getString(R.string.common_with)).append("</font>")
                    .append(" ")
                    .append("<font color='").append(getColor(R.color.almost_black)).append("'>")
                    .append(model.getAgentName()).append("</font>");
        } else {
            supervised.setVisibility(View.GONE);
            if (model.getChatState() == 2 || model.getChatState() == 1) {
                fromString.append("<font color='").append(getColor(R.color.almost_black)).append("'>")
                        .append(model.getName()).append("</font>");
            } else {
                fromString.append("<font color='").append(getColor(R.color.dark_gray)).append("'>")
                        .append(model.getName()).append("</font>");
            }
        }
        name.setText(Html.fromHtml(fromString.toString()));

        // The listener is set on every bind, so a tap reports the model currently shown rather
        // than one from an earlier bind.
        itemView.setOnClickListener(v -> listener.onItemClick(model));
    }
}
