package com.quamelio.livechat3.remembereduser;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamelio.R;
import com.quamelio.livechat3.MainDispatcherContract;
import com.squareup.picasso.Picasso;

/**
 * Remembered-agent panel of the dispatcher: the agent's avatar and email with a log-in and a
 * forget button.
 */
public class RememberedUserView extends LinearLayout implements MainDispatcherContract.RememberedAgentView {

    private ImageView avatarIv;
    private TextView emailTv;
    private MainDispatcherContract.InteractionListener interactionListener;

    /**
     * Only the attribute constructor exists, as the view is inflated from a layout.
     */
    public RememberedUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_remembered_user, this, true);
        avatarIv = findViewById(R.id.remembered_user_avatar);
        emailTv = findViewById(R.id.remembered_user_email);

        // Clicks read the listener at click time; without one they do nothing.
        findViewById(R.id.remembered_user_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onRememberedAgentLoginClicked();
                }
            }
        });
        findViewById(R.id.remembered_user_forget_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onForgetAgentClicked();
                }
            }
        });
    }

    /**
     * Either value may be null; an empty avatar URL keeps the placeholder image.
     */
    public void setUpAgent(String email, String avatarUrl) {
        emailTv.setText(email);
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarIv.setImageResource(R.drawable.avatar_imageholder);
        } else {
            Picasso.with(getContext())
                    .load(avatarUrl)
                    .placeholder(R.drawable.avatar_imageholder)
                    .into(avatarIv);
        }
    }

    public void setInteractionListener(MainDispatcherContract.InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }
}
