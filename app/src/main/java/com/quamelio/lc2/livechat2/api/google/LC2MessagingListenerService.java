/*
 * Turns an incoming push payload into local notifications, or into clearing notification groups.
 * handleMessageIntent passes the intent extras on only while the app is not visible.
 * onMessageReceived then rejects payloads with no push type, with no message (except
 * remove-notification pushes), or arriving while the user is not logged in. Accepted pushes are
 * dispatched on their push type, and the chat, message, visitor and queued cases skip the
 * notification when ApplicationStatusRepo reports the matching screen as shown.
 */
package com.quamelio.lc2.livechat2.api.google;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.foundation.models.ScreenInfo;
import com.quamelio.lc2.foundation.notifications.Notifications;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;

import org.json.JSONException;

public class LC2MessagingListenerService {

    private static final String TAG = LC2MessagingListenerService.class.getSimpleName();

    /* Argument keys */
    private static final String ARG_MESSAGE = "msg";
    private static final String ARG_PUSH_TYPE = "push_type";
    private static final String ARG_VISITOR = "visitor_id";
    private static final String ARG_NOTIFICATION_TYPE = "notification_type";

    /* Push types */
    private static final String PUSH_TYPE_MESSAGE = "message";
    private static final String PUSH_TYPE_CHAT = "chat";
    private static final String PUSH_TYPE_VISITOR = "visitor";
    private static final String PUSH_TYPE_QUEUED = "queued";
    private static final String PUSH_TYPE_TRANSFER = "transfer";
    private static final String PUSH_TYPE_REMOVE_NOTIFICATION = "remove_notification";

    /**
     * Renders a bundle for logs, keys in keySet order; for example msg Hi and push_type chat give
     * Bundle{ msg => Hi; push_type => chat; }Bundle, and a null bundle gives null.
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) return null;
        StringBuilder sb = new StringBuilder();
        sb.append("Bundle{");
        for (String key : bundle.keySet()) {
            sb.append(" ").append(key).append(" => ").append(bundle.get(key)).append(";");
        }
        sb.append(" }Bundle");
        return sb.toString();
    }

    public void handleMessageIntent(Intent intent) {
        // A null intent is ignored, and while the app is visible the push is dropped instead of
        // being notified.
        if (intent == null) return;
        if (!ApplicationStatusRepo.INSTANCE.isApplicationVisible()) {
            String from = intent.getStringExtra("from");
            Bundle data = intent.getExtras();
            onMessageReceived(from, data);
        }
    }

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    public void onMessageReceived(String from, Bundle data) {
        // data must not be null; either value may be null, which the guard below treats like
        // empty.
        String message = data.getString(ARG_MESSAGE);
        String pushType = data.getString(ARG_PUSH_TYPE);

        // user state 2: logged in
        if (TextUtils.isEmpty(pushType) || (TextUtils.isEmpty(message) && !pushType.equalsIgnoreCase(PUSH_TYPE_REMOVE_NOTIFICATION)) ||
                ApplicationStatusRepo.INSTANCE.getCurrentUserState() != ApplicationStatusRepo.UserState.LOGGED_IN) {
            // Rejected pushes are reported only once the application is initialized, and
            // processing stops either way. Example: remove_notification with no msg passes the
            // guard, while chat with no msg is rejected.
            if (LiveChatApplication.getInstance().isInitialized()) {
                Logger.log(new IllegalStateException("Push error user state:" + ApplicationStatusRepo.INSTANCE.getCurrentUserState() + " bundle:" + bundleToString(data)));
            }
            return;
        }
        Logger.logCrashlytics("Push message", new Pair("push_type", pushType));

        // Cases match exactly while the guard above compares remove_notification ignoring case, so
        // a push type differing only in case reaches default.
        switch (pushType) {
            case PUSH_TYPE_CHAT:
                if (!ApplicationStatusRepo.INSTANCE.isOnScreen(ScreenInfo.chats())) {
                    String visitorId = data.getString(ARG_VISITOR);
                    Notifications.notifyOfIncomingChat(visitorId, message);
                }
                break;
            case PUSH_TYPE_MESSAGE:
                String visitorId = data.getString(ARG_VISITOR);
                // Example: a message for visitor v1 notifies only if neither conversation(v1) nor
                // the chats list is on screen.
                if (!ApplicationStatusRepo.INSTANCE.isOnScreen(ScreenInfo.conversation(visitorId)) && !ApplicationStatusRepo.INSTANCE.isOnScreen(ScreenInfo.chats())) {
                    Notifications.notifyOfNewMessage(visitorId, message);
                }
                break;
            case PUSH_TYPE_VISITOR:
                if (!ApplicationStatusRepo.INSTANCE.isOnScreen(ScreenInfo.visitors())) {
                    // The message text alone picks the kind, so msg New visitor arrived gives a
                    // new-visitor notification and any other text a returning-visitor one.
                    if (message.toLowerCase().contains("new visitor")) {
                        Notifications.notifyOfNewVisitor();
                    } else {
                        Notifications.notifyOfReturningVisitor();
                    }
                }
                break;
            // Transfer pushes pass the guard but produce no notification.
            case PUSH_TYPE_TRANSFER:
                break;
            case PUSH_TYPE_QUEUED:
                if (!ApplicationStatusRepo.INSTANCE.isOnScreen(ScreenInfo.visitors())) {
                    Notifications.notifyOfQueuedVisitor();
                }
                break;
            case PUSH_TYPE_REMOVE_NOTIFICATION:
                try {
                    // notification_type holds a JSON array of push type names; for example [chat,
                    // visitor] clears groups 3 and 4, and names outside the four cases are
                    // skipped.
                    String[] notificationTypes = JsonMapper.INSTANCE.fromJson(data.getString(ARG_NOTIFICATION_TYPE), String[].class);
                    if (notificationTypes != null) {
                        // notification group 3: chats, 4: visitors
                        for (String type : notificationTypes) {
                            switch (type) {
                                case PUSH_TYPE_CHAT:
                                    Notifications.clearNotifications(3);
                                    break;
                                case PUSH_TYPE_MESSAGE:
                                    Notifications.clearNotifications(3);
                                    break;
                                case PUSH_TYPE_VISITOR:
                                    Notifications.clearNotifications(4);
                                    break;
                                case PUSH_TYPE_QUEUED:
                                    Notifications.clearNotifications(4);
                                    break;
                            }
                        }
                    }
                } catch (JSONException ex) {
                    // Parsing fails before the loop, so malformed JSON clears nothing and is only
                    // logged.
                    Logger.log(ex);
                }
                break;
            default:
                // Unknown push types are recorded in Crashlytics directly, not through Logger.
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Unknown push type: " + pushType));
                break;
        }
    }
}
