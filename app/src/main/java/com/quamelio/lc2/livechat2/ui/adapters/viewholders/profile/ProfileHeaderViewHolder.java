/*
 * Binds a profile header row. The constructor looks up the name label, email text and avatar image
 * once per holder, and onBind fills them from the view model each time the holder is reused, with
 * the avatar fetched from its URL by Picasso.
 */
package com.quamelio.lc2.livechat2.ui.adapters.viewholders.profile;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.livechat2.ui.viewmodels.profile.ProfileHeaderViewModel;
import com.squareup.picasso.Picasso;

public class ProfileHeaderViewHolder extends BaseViewHolder<ProfileHeaderViewModel> {

    TextView label;
    TextView email;
    ImageView image;

    public ProfileHeaderViewHolder(View itemView, Context context) {
        super(itemView, context);

        label = itemView.findViewById(R.id.label);
        email = itemView.findViewById(R.id.mail);
        image = itemView.findViewById(R.id.avatar);
    }

    @Override
    public void onBind(ProfileHeaderViewModel data, BaseInteractionListener listener) {
        super.onBind(data, listener);
        // Picasso loads the image asynchronously, so the avatar may appear after the name and
        // email set below, and a failed load leaves the text fields unaffected.
        Picasso.with(context)
                .load(data.getImageUrl())
                .into(image);
        label.setText(data.getName());
        email.setText(data.getEmail());
    }
}
