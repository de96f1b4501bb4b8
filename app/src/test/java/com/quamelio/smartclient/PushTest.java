/*
 * Delivers push payloads in two ways and checks the script the main screen evaluates. As extras on
 * the launcher intent, the payload reaches the page with fromPush true. As intents started on
 * PushMessagingService while the page is open, it reaches the page with fromPush false. A
 * new-token intent is answered with a status script, and a remove_notification push empties the
 * notification manager.
 */
package com.quamelio.smartclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.quamelio.livechat3.AppStart;
import com.quamelio.livechat3.PushMessagingService;
import com.quamelio.livechat3.api.retorfit.AccountsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages reach the page: from a tapped notification (the launcher's extras) or from the
 * messaging service while the page is open; "remove_notification" clears the notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void pointAtStandIn() {
        // Set before each test, since Page.launch opens a screen that reads this static address.
        AccountsClient.accountsUrl = "http://127.0.0.1:8089";
    }

    /**
     * Builds the service with a plain intent carrying push_type and chat_id and runs one start
     * command. Idling the main looper afterwards lets any work the service posted to the main
     * thread run before the test reads the script.
     */
    private static void push(String type) {
        Intent message = new Intent().putExtra("push_type", type).putExtra("chat_id", "C7");
        Robolectric.buildService(PushMessagingService.class, message).create().startCommand(0, 1);
        Page.idle();
    }

    @Test
    public void tappedNotificationReachesThePage() throws Exception {
        Page page = Page.launch(AppStart.launcherIntent().putExtra("push_type", "new_message").putExtra("chat_id", "C7"));
        String script = page.script();
        // From a tapped notification, chat_id reaches the page under a gcm.notification. prefix
        // while push_type keeps its bare key.
        assertTrue(script, script.startsWith("App.mobileBridge.handlePushMessageReceived({\"fromPush\":true,"));
        assertTrue(script, script.contains("\"gcm.notification.chat_id\":\"C7\""));
        assertTrue(script, script.contains("\"push_type\":\"new_message\""));
    }

    @Test
    public void pushWhileOpenReachesThePage() throws Exception {
        Page page = Page.launch();
        push("new_message");
        String script = page.script();
        assertTrue(script, script.startsWith("App.mobileBridge.handlePushMessageReceived({\"fromPush\":false,"));
        // While the page is open, the chat id keeps its plain key.
        assertTrue(script, script.contains("\"chat_id\":\"C7\""));
    }

    @Test
    public void aNewTokenReachesThePage() throws Exception {
        Page page = Page.launch();
        // The token intent uses Firebase's new-token action and carries the token in the token
        // extra.
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fresh-token");
        Robolectric.buildService(PushMessagingService.class, token).create().startCommand(0, 1);
        Page.idle();
        String script = page.script();
        assertTrue(script, script.startsWith("App.mobileBridge.handlePushMessageStatusReceived("));
        assertTrue(script, script.contains("\"fcm\":\"fresh-token\""));
    }

    @Test
    public void removeNotificationClearsThem() throws Exception {
        Page.launch();
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // A channel is created first so the notification built for that channel id has a channel
        // to post to.
        notifications.createNotificationChannel(new NotificationChannel("chats", "Chats", NotificationManager.IMPORTANCE_DEFAULT));
        notifications.notify(1, new Notification.Builder(context, "chats").setContentTitle("New message").build());
        push("remove_notification");
        // The posted notification carries no chat id, so a count of zero shows the push clears
        // notifications regardless of chat.
        assertEquals(0, shadowOf(notifications).size());
    }
}
