/*
 * Binds one key/value row of the client details list: the constructor finds the key and value text
 * views once, and each onBind copies the view model's key and value into them.
 */
package com.quamelio.lc2.livechat4.ui.adapters.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.livechat4.ui.viewmodels.ClientDetailsAdditionalViewModel;

public class ClientDetailsAdditionalViewHolder extends BaseViewHolder<ClientDetailsAdditionalViewModel> {

    private final TextView key;
    private final TextView value;

    public ClientDetailsAdditionalViewHolder(View itemView, Context context) {
        super(itemView, context);
        key = itemView.findViewById(R.id.client_details_key);
        value = itemView.findViewById(R.id.client_details_value);
    }

    @Override
    public void onBind(ClientDetailsAdditionalViewModel viewModel, BaseInteractionListener listener) {
        super.onBind(viewModel, listener);
        key.setText(viewModel.getKey());
        value.setText(viewModel.getValue());
    }
}
