/*
 * Routes an incoming push Intent by its push_type extra. The remove_notification type cancels
 * every notification this app is showing. Any other type string is logged and re-sent as a local
 * broadcast that carries the same extras under a fixed action, so in-process receivers of that
 * action get the push. isPushDataPresent lets callers check a Bundle for the type key before
 * handing it over.
 */
package com.quamelio.smartclient.api.fcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quamelio.smartclient.api.StringUtil;

public class SmartClientMessagingListenerService {

    private static final String PUSH_TYPE_REMOVE_NOTIFICATION = "remove_notification";

    public static final String ARG_PUSH_TYPE = "push_type";
    public static final String ARG_CHAT_ID = "chat_id";

    /**
     * Checks only that the key exists, not its value; the bundle itself must be non-null.
     */
    public static boolean isPushDataPresent(Bundle bundle){
        return bundle.containsKey(ARG_PUSH_TYPE);
    }

    public SmartClientMessagingListenerService() {}

    private void notifyWebAppOnMessageReceived(Intent intent, Context context){
        Intent localIntent = new Intent();
        // All extras are copied, not just push_type, so receivers also get chat_id and any other
        // fields of the push.
        localIntent.putExtras(intent.getExtras());
        localIntent.setAction("com.quamelio.smartclient.ACTION.PUSH_RECEIVED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
    }

    public void handleMessageIntent(Intent intent, Context context){
        // A null intent, missing extras or a missing push_type key gets one logged
        // IllegalStateException containing the bundle dump, and the method does nothing else.
        if(intent == null || intent.getExtras() == null || !intent.getExtras().containsKey(ARG_PUSH_TYPE)) {
            timber.log.Timber.e(new IllegalStateException("Push error user state bundle:" + (intent != null ? StringUtil.bundleToString(intent.getExtras()) : "Intent is null")));
            return;
        }

        String type = intent.getExtras().getString(ARG_PUSH_TYPE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        switch (type) {
            case PUSH_TYPE_REMOVE_NOTIFICATION:
                notificationManager.cancelAll();
                break;
            default:
                timber.log.Timber.i("handle notification type: %s", type);
                notifyWebAppOnMessageReceived(intent, context);
                break;
        }
    }
}
