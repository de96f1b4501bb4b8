// Stand-in for the in-app support chat SDK's full-screen chat activity (com.livechatinc.inappchat), which
// is not available here. It shows a stand-in ChatWindowView set up from the extras and finishes when the
// window is hidden. The app's manifest must declare it like any other activity.
package com.livechatinc.inappchat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.livechatinc.inappchat.model.NewMessageModel;

public class ChatWindowActivity extends Activity {

    public static final String KEY_LICENCE_NUMBER = "KEY_LICENCE_NUMBER";
    public static final String KEY_GROUP_ID = "KEY_GROUP_ID";

    private ChatWindowView chatWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatWindow = new ChatWindowView(this);
        setContentView(chatWindow);
        Intent intent = getIntent();
        chatWindow.setUpWindow(new ChatWindowConfiguration(intent.getStringExtra(KEY_LICENCE_NUMBER),
                intent.getStringExtra(KEY_GROUP_ID), null, null, null));
        chatWindow.setUpListener(new ChatWindowView.ChatWindowEventsListener() {
            @Override
            public void onChatWindowVisibilityChanged(boolean visible) {
                if (!visible) {
                    finish();
                }
            }

            @Override
            public boolean handleUri(Uri uri) {
                return false;
            }

            @Override
            public void onNewMessage(NewMessageModel newMessageModel, boolean windowVisible) {
            }

            @Override
            public void onStartFilePickerActivity(Intent pickerIntent, int requestCode) {
                startActivityForResult(pickerIntent, requestCode);
            }
        });
        chatWindow.initialize();
        chatWindow.showChatWindow();
    }

    @Override
    public void onBackPressed() {
        if (!chatWindow.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!chatWindow.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
