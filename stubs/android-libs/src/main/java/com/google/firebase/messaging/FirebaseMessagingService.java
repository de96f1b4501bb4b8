// Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging), which needs a
// configured Firebase project and Google's servers. A push message is delivered by starting the service
// with an intent whose extras are the message's data (as a test or `adb shell am startservice` would); a new
// registration token by starting it with the action NEW_TOKEN and the token as the extra "token".
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public abstract void onMessageReceived(RemoteMessage message);

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
