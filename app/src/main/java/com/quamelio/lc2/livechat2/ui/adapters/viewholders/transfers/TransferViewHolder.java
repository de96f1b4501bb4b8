/*
 * Binds one candidate in the transfer list. It shows the name, coloured by online status, a status
 * drawable, and a chat-count caption that appears only for agent rows. A tap on the row reports
 * the view model to the listener.
 */
package com.quamelio.lc2.livechat2.ui.adapters.viewholders.transfers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.transfers.TransferViewModel;

public class TransferViewHolder extends BaseViewHolder<TransferViewModel> {

    private final TextView label;
    private final ImageView status;

    private final TextView caption;

    public TransferViewHolder(View itemView, Context context) {
        super(itemView, context);

        label = itemView.findViewById(R.id.label);
        status = itemView.findViewById(R.id.state);
        caption = itemView.findViewById(R.id.caption);
    }

    @Override
    public void onBind(final TransferViewModel data, final BaseInteractionListener listener) {
        super.onBind(data, listener);

        // The caption is VISIBLE only when the type equals AGENTS and GONE for every other type,
        // so non-agent rows collapse the space it would take.
        caption.setVisibility(data.getType() == TransferViewModel.AGENTS ? View.VISIBLE : View.GONE);

        // The caption text is formatted on every bind, even when hidden. A chat count of 3 fills
        // the current_chats placeholder with 3.
        caption.setText(getString(R.string.current_chats, data.getChatCount()));

        label.setText(data.getName());
        // Only ONLINE gets almost_black text and the positive drawable. Any other status,
        // including null, gets gray text and the negative drawable, because the enum is compared
        // with ==.
        label.setTextColor(getColor(data.getStatus() == AgentModel.Status.ONLINE ? R.color.almost_black : R.color.gray));

        status.setImageResource(data.getStatus() == AgentModel.Status.ONLINE ? R.drawable.chat_options_positive : R.drawable.chat_options_negative);

        itemView.setOnClickListener(v -> listener.onItemClick(data));
    }
}
