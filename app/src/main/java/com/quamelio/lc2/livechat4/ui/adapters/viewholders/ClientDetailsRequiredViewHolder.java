/*
 * Binds a client details row that shows a text with an icon. The constructor finds both views
 * once, and onBind sets the text and has Picasso load the view model's icon into the image view,
 * using the context kept by the base holder.
 */
package com.quamelio.lc2.livechat4.ui.adapters.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.livechat4.ui.viewmodels.ClientDetailsRequiredViewModel;
import com.squareup.picasso.Picasso;

public class ClientDetailsRequiredViewHolder extends BaseViewHolder<ClientDetailsRequiredViewModel> {

    private final TextView text;
    private final ImageView icon;

    public ClientDetailsRequiredViewHolder(View itemView, Context context) {
        super(itemView, context);
        text = itemView.findViewById(R.id.client_details_text);
        icon = itemView.findViewById(R.id.client_details_icon);
    }

    @Override
    public void onBind(ClientDetailsRequiredViewModel viewModel, BaseInteractionListener listener) {
        super.onBind(viewModel, listener);
        text.setText(viewModel.getText());
        Picasso.with(context).load(viewModel.getIconRes()).into(icon);
    }
}
