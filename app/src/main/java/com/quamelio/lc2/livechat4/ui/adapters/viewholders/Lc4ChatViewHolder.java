/*
 * Binds one row of the chat list: the name, an unread counter badge, and either the last message
 * or a typing-style preview with a dot animation. Rows are recycled, so each branch in onBind sets
 * both the visible and the hidden state. The row click is passed to the interaction listener with
 * the bound view model.
 */
package com.quamelio.lc2.livechat4.ui.adapters.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.helpers.FormatHelper;
import com.quamelio.lc2.compkit.view.DotProgressBar;
import com.quamelio.lc2.livechat4.ui.viewmodels.LC4ChatViewModel;

public class Lc4ChatViewHolder extends BaseViewHolder<LC4ChatViewModel> {

    private final TextView name;
    private final ImageView icon;
    private final TextView lastMessage;
    private final TextView counterBadge;
    private final DotProgressBar sneakPeek;
    /**
     * Typeface read from the layout once, so each bind applies italic or normal to this base and
     * the style never builds up over rebinds.
     */
    private final Typeface lastMessageTypeFace;

    public Lc4ChatViewHolder(View itemView, Context context) {
        super(itemView, context);
        name = itemView.findViewById(R.id.chat_name);
        icon = itemView.findViewById(R.id.chat_icon);
        lastMessage = itemView.findViewById(R.id.chat_last_message);
        counterBadge = itemView.findViewById(R.id.chat_counter);
        sneakPeek = itemView.findViewById(R.id.chat_sneak_peek);
        lastMessageTypeFace = lastMessage.getTypeface();
    }

    @Override
    public void onBind(final LC4ChatViewModel viewModel, final BaseInteractionListener listener) {
        super.onBind(viewModel, listener);

        name.setText(viewModel.getName());

        // The badge shows only when the count is above zero and the model allows it; otherwise it
        // is hidden, so a recycled row never keeps an old count.
        if (viewModel.getUnreadCount() > 0 && viewModel.canShowBadge()) {
            counterBadge.setVisibility(View.VISIBLE);
            counterBadge.setText(FormatHelper.formatUnreadMessages(viewModel.getUnreadCount()));
        } else {
            counterBadge.setVisibility(View.GONE);
        }

        // Set again on every bind so a recycled row reports its current model and not the one it
        // showed before.
        itemView.setOnClickListener((view) -> listener.onItemClick(viewModel));

        // A preview replaces the last message in italic and shows the dot bar; without one, the
        // plain last message comes back in normal style and the bar is hidden.
        if (viewModel.hasSneakPeak()) {
            lastMessage.setText(viewModel.getSneakPeakText(context));
            lastMessage.setTypeface(lastMessageTypeFace, Typeface.ITALIC);
            sneakPeek.setVisibility(View.VISIBLE);
        } else {
            lastMessage.setText(viewModel.getLastMessage());
            lastMessage.setTypeface(lastMessageTypeFace, Typeface.NORMAL);
            sneakPeek.setVisibility(View.GONE);
        }
    }
}
