// Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging), which needs a
// configured Firebase project and Google's servers. A push message is delivered by starting the service
// with an intent whose extras are the message's data (as a test or `adb shell am startservice` would).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public abstract void onMessageReceived(RemoteMessage message);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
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
