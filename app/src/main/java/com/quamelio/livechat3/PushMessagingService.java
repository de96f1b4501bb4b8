package com.quamelio.livechat3;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quamelio.lc2.livechat2.api.google.LC2MessagingListenerService;
import com.quamelio.lc2.livechat2.api.google.RegistrationIntentService;
import com.quamelio.livechat3.api.LC3ApplicationRepoImpl;
import com.quamelio.smartclient.api.fcm.SmartClientMessagingListenerService;
import com.quamelio.smartclient.ui.views.MainActivityImpl;

import java.util.Map;

/**
 * Receives every push message and hands it, as an intent holding the sender and the data pairs,
 * to the stack of the stored version: LiveChat 2 for version 2, SmartClient otherwise. A new
 * registration token goes the same way: to LiveChat 2's registration service, or to SmartClient's
 * screen, which tells the web app.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intent intent = new Intent();
        intent.putExtra("from", message.getFrom());
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        if (LC3ApplicationRepoImpl.getInstance().getLiveChatVersion() == 2) {
            new LC2MessagingListenerService().handleMessageIntent(intent);
        } else {
            new SmartClientMessagingListenerService().handleMessageIntent(intent, this);
        }
    }

    @Override
    public void onNewToken(String token) {
        if (LC3ApplicationRepoImpl.getInstance().getLiveChatVersion() == 2) {
            startService(new Intent(this, RegistrationIntentService.class).putExtra(RegistrationIntentService.FIREBASE_TOKEN, token));
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MainActivityImpl.ACTION_FCM_TOKEN_REFRESHED).putExtra(MainActivityImpl.FCM_TOKEN_KEY, token));
        }
    }
}
