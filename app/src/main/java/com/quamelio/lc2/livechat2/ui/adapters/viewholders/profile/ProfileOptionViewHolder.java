/*
 * Binds one selectable option in the profile list. The label text and colour come from the view
 * model's resource ids, an optional icon is shown or collapsed, and a tap anywhere on the row goes
 * to the listener together with the tapped view.
 */
package com.quamelio.lc2.livechat2.ui.adapters.viewholders.profile;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.livechat2.ui.viewmodels.profile.ProfileOptionViewModel;

public class ProfileOptionViewHolder extends BaseViewHolder<ProfileOptionViewModel> {

    private final TextView label;
    private final ImageView icon;

    public ProfileOptionViewHolder(View itemView, Context context) {
        super(itemView, context);

        label = itemView.findViewById(R.id.label);
        icon = itemView.findViewById(R.id.icon);
    }

    @Override
    public void onBind(final ProfileOptionViewModel data, final BaseInteractionListener listener) {
        super.onBind(data, listener);
        label.setText(data.getLabel());
        // Resources.getColor expects a colour resource id, so getTextColourResId must return an
        // R.color id rather than a packed colour value.
        label.setTextColor(context.getResources().getColor(data.getTextColourResId()));
        // An icon id of -1 means the option has no icon. Visibility is set in both branches
        // because a recycled holder may still show the previous option's icon state.
        if (data.getIconRes() != -1) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(data.getIconRes());
        } else {
            icon.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(v -> listener.onItemClick(data, v));
    }
}
