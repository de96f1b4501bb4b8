/*
 * Binds a system message's text and switches its background drawable and text colour between the
 * supervised and normal styles.
 */
package com.quamelio.lc2.livechat2.ui.adapters.viewholders.conversation;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.SystemMessageViewModel;

public class SystemMessageViewHolder extends BaseViewHolder<SystemMessageViewModel> {

    private final TextView text;

    public SystemMessageViewHolder(View view, Context context) {
        super(view, context);
        text = (TextView) view.findViewById(R.id.system_message);
    }

    @Override
    public void onBind(final SystemMessageViewModel model, final BaseInteractionListener listener) {
        super.onBind(model, listener);
        text.setText(model.getText());
        // Both the background and the colour are set on every bind, so a recycled holder does not
        // keep the other style.
        text.setBackgroundResource(model.isSupervised() ? R.drawable.supervised_system_message_background : R.drawable.system_message_background);
        text.setTextColor(getColor(model.isSupervised() ? R.color.dark_gray : R.color.ship_cove));
    }
}
