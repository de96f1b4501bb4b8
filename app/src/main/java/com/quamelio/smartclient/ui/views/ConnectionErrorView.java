/*
 * Compound error panel showing a message with a reload button and an optional second button. It
 * inflates its own layout into itself and forwards button taps to listeners stored later, so
 * callers can set, replace or clear those listeners at any time.
 */
package com.quamelio.smartclient.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.quamelio.smartclient.R;

public class ConnectionErrorView extends RelativeLayout {

    private TextView messageTv;
    private View reloadBtn;
    private View secondaryBtn;
    private OnClickListener onLoginFormClickListener;
    private OnClickListener onReloadClickListener;

    /**
     * The two-argument constructor is the one used when the view is declared in an XML layout.
     */
    public ConnectionErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_connection_error, this, true);
        messageTv = findViewById(R.id.connection_error_tv);
        reloadBtn = findViewById(R.id.connection_error_button);
        secondaryBtn = findViewById(R.id.connection_error_secondary_button);

        // Each button gets a fixed wrapper that checks the stored listener on every tap, so a null
        // listener makes the tap do nothing.
        reloadBtn.setOnClickListener(v -> {
            if(onReloadClickListener != null) {
                onReloadClickListener.onClick(v);
            }
        });
        secondaryBtn.setOnClickListener(v -> {
            if(onLoginFormClickListener != null) {
                onLoginFormClickListener.onClick(v);
            }
        });
    }

    public void setMessage(@StringRes int message) {
        messageTv.setText(message);
    }

    public void setOnLoginFormClickListener(OnClickListener onLoginFormClickListener) {
        this.onLoginFormClickListener = onLoginFormClickListener;
    }

    public void setOnReloadClickListener(OnClickListener onReloadClickListener) {
        this.onReloadClickListener = onReloadClickListener;
    }

    /**
     * GONE removes the button from layout rather than only hiding it.
     */
    public void showLogInFormBtn(boolean show) {
        secondaryBtn.setVisibility(show ? VISIBLE : GONE);
    }
}
