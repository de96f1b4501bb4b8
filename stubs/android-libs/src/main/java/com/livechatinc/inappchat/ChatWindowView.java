// Stand-in for the in-app support chat SDK's chat window view (com.livechatinc.inappchat), which is not
// available here. It loads no chat: it only keeps its state, shows and hides itself and tells its listener.
package com.livechatinc.inappchat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.livechatinc.inappchat.model.NewMessageModel;

public class ChatWindowView extends FrameLayout {

    public interface ChatWindowEventsListener {
        void onChatWindowVisibilityChanged(boolean visible);

        boolean handleUri(Uri uri);

        void onNewMessage(NewMessageModel newMessageModel, boolean windowVisible);

        void onStartFilePickerActivity(Intent intent, int requestCode);
    }

    private ChatWindowConfiguration configuration;
    private ChatWindowEventsListener listener;
    private boolean initialized;

    public ChatWindowView(Context context) {
        this(context, null);
    }

    public ChatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The window starts hidden, whatever the layout says, until showChatWindow is called.
        setVisibility(View.GONE);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setUpWindow(ChatWindowConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setUpListener(ChatWindowEventsListener listener) {
        this.listener = listener;
    }

    public void initialize() {
        initialized = true;
    }

    public void showChatWindow() {
        changeVisibility(true);
    }

    public void hideChatWindow() {
        changeVisibility(false);
    }

    /**
     * Hides the window when it is shown and returns true; returns false when there was nothing to
     * hide, so the caller handles the back press itself.
     */
    public boolean onBackPressed() {
        if (getVisibility() == View.VISIBLE) {
            hideChatWindow();
            return true;
        }
        return false;
    }

    /**
     * The window claims only the results of a file picker it started itself. This stand-in never
     * starts one, so every result is left to the caller.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void changeVisibility(boolean visible) {
        boolean wasVisible = getVisibility() == View.VISIBLE;
        setVisibility(visible ? View.VISIBLE : View.GONE);
        // The listener hears only real changes.
        if (wasVisible != visible && listener != null) {
            listener.onChatWindowVisibilityChanged(visible);
        }
    }
}
