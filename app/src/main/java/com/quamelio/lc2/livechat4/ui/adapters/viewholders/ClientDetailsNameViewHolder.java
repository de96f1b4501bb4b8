/*
 * Binds the client's name row in the client details list, looking up the name view once in the
 * constructor and setting its text from the view model on each bind.
 */
package com.quamelio.lc2.livechat4.ui.adapters.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.livechat4.ui.viewmodels.ClientDetailsNameViewModel;

public class ClientDetailsNameViewHolder extends BaseViewHolder<ClientDetailsNameViewModel> {

    private final TextView name;

    public ClientDetailsNameViewHolder(View itemView, Context context) {
        super(itemView, context);
        name = itemView.findViewById(R.id.client_details_name);
    }

    @Override
    public void onBind(ClientDetailsNameViewModel viewModel, BaseInteractionListener listener) {
        super.onBind(viewModel, listener);
        name.setText(viewModel.getName());
    }
}
