/*
 * Logs in through AnnAtWork, sends the app to the background where a test needs it, and starts
 * PushMessagingService or RegistrationIntentService by hand with Robolectric, since a started
 * service is only recorded, not run. Posted notifications are read back from the
 * NotificationManager that the Notifications class keeps in a static field. The sound test instead
 * collects the ShadowMediaPlayer of each player as it is created. stop clears that static create
 * listener so later players are not added to a finished test's list.
 */
package com.quamelio.lc2.livechat2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.quamelio.lc2.foundation.notifications.Notifications;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.ui.activities.ConversationActivity;
import com.quamelio.livechat3.Lc2Run;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.quamelio.lc2.livechat2.api.google.RegistrationIntentService;
import com.quamelio.livechat3.PushMessagingService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import stubs.lc2server.Lc2Server;

/**
 * Pushes delivered through the messaging service while the app is in the background, and the
 * sounds the main screen plays for the stand-in's events while it is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {

    private AnnAtWork ann;

    @Before
    public void start() throws Exception {
        ann = new AnnAtWork();
        ann.logIn();
        // The notification manager outlives a test, so notifications posted by an earlier test are
        // cancelled before anything is counted.
        manager().cancelAll();
    }

    @After
    public void stop() throws Exception {
        ShadowMediaPlayer.setCreateListener(null);
        ann.close();
    }

    /** A push as the messaging service gets it: the message's data as extras. */
    private static void push(String... data) {
        // The data arrives as alternating key and value arguments. An odd count throws at data[i +
        // 1].
        Intent message = new Intent(Lc2Run.app(), PushMessagingService.class);
        for (int i = 0; i < data.length; i += 2)
            message.putExtra(data[i], data[i + 1]);
        // startCommand(0, 1) runs the service with no flags and start id 1, delivering the intent
        // as the push.
        Robolectric.buildService(PushMessagingService.class, message).create().startCommand(0, 1);
    }

    /** The manager the program posts through, held since its first notification, perhaps an earlier test's. */
    private static NotificationManager manager() throws Exception {
        Field manager = Notifications.class.getDeclaredField("NOTIFICATION_MANAGER");
        manager.setAccessible(true);
        return (NotificationManager) manager.get(null);
    }

    /** The notifications the program has posted. */
    private static List<Notification> posted() throws Exception {
        List<Notification> all = new ArrayList<Notification>();
        for (Notification notification : shadowOf(manager()).getAllNotifications())
            all.add(notification);
        return all;
    }

    @Test
    public void aNewTokenIsRegisteredAtTheGateway() throws Exception {
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fresh-token");
        Robolectric.buildService(PushMessagingService.class, token).create().startCommand(0, 1);
        // The new-token service may start other services too, so the loop skips their intents
        // until it finds the registration service's. If that service was never started,
        // getNextStartedService returns null and the test fails there.
        Intent registration = shadowOf(Lc2Run.app()).getNextStartedService();
        while (!registration.getComponent().getClassName().equals(RegistrationIntentService.class.getName()))
            registration = shadowOf(Lc2Run.app()).getNextStartedService();
        // The registration service is then run with that intent, and the test waits for the server
        // to record the fresh token.
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        Lc2Run.waitFor("the new token registered", () -> ann.run.ann.pushRegistrations.containsKey("fresh-token"));
    }

    @Test
    public void aPushedMessageIsNotifiedAndOpensTheChat() throws Exception {
        Lc2Server.Visitor carl = ann.visitorChats("Carl");
        Lc2Run.waitForOnScreen(ann.main, "Carl");
        // home pauses and stops the main screen and reports the UI hidden, so the app is not
        // visible when the push arrives.
        ann.home();
        assertFalse(ApplicationStatusRepo.INSTANCE.isApplicationVisible());
        // A message push carries the push type, the notification text and the visitor id.
        push("push_type", "message", "msg", "Carl: Are you still there?", "visitor_id", carl.id);
        List<Notification> posted = posted();
        assertEquals(1, posted.size());
        assertEquals("Carl: Are you still there?", shadowOf(posted.get(0)).getContentText());
        // Sending the notification's pending intent is expected to start the conversation for that
        // visitor.
        posted.get(0).contentIntent.send();
        ConversationActivity chat = ann.started(ConversationActivity.class);
        assertEquals(carl.id, chat.getIntent().getStringExtra("extra_visitor_id"));
        Lc2Run.waitForOnScreen(chat, "Chat with Carl");
    }

    @Test
    public void aRemovePushClearsTheChatNotifications() throws Exception {
        Lc2Server.Visitor dan = ann.visitorChats("Dan");
        Lc2Run.waitForOnScreen(ann.main, "Dan");
        ann.home();
        push("push_type", "message", "msg", "Dan: Hello?", "visitor_id", dan.id);
        assertEquals(1, posted().size());
        // notification_type holds a JSON array of types. Removing the message type cancels the one
        // message notification.
        push("push_type", "remove_notification", "notification_type", "[\"message\"]");
        assertEquals(0, posted().size());
    }

    @Test
    public void aPushWhileTheAppIsShownIsDropped() throws Exception {
        Lc2Server.Visitor fay = ann.visitorChats("Fay");
        Lc2Run.waitForOnScreen(ann.main, "Fay");
        push("push_type", "message", "msg", "Fay: Hello?", "visitor_id", fay.id);
        // While the main screen is shown, the push posts nothing.
        assertEquals(0, posted().size());
    }

    @Test
    public void theShownAppPlaysSoundsForNewVisitorsChatsAndMessages() {
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Every data source gets an empty MediaInfo, so the shadow players can be prepared and
        // started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Lc2Run.tap(ann.main.getWindow().getDecorView(), "Profile");
        Lc2Run.waitForOnScreen(ann.main, "In-app sounds");
        Lc2Run.tap(ann.main.getWindow().getDecorView(), "In-app sounds");
        // The sound option is a list dialog, so its row is clicked through the AdapterView.
        AnnAtWork.tapRow(AnnAtWork.dialog().getListView(), "Play all sounds");
        Lc2Server.Visitor eve = ann.visitorChats("Eve");
        // The visitor's arrival and chat start give the first two sounds in that order. The list
        // is compared whole, so a repeated sound fails the check.
        Lc2Run.waitFor("the new visitor and incoming chat sounds", () -> played(players).equals(Arrays.asList("new_visitor", "incoming_chat")));
        ann.run.server.visitorSays(eve.id, "Hi!");
        Lc2Run.waitFor("the new message sound", () -> played(players).equals(Arrays.asList("new_visitor", "incoming_chat", "incoming_message")));
    }

    /** The raw resources the players were started with, by name. */
    private static List<String> played(List<ShadowMediaPlayer> players) {
        List<String> sounds = new ArrayList<String>();
        for (ShadowMediaPlayer player : players) {
            // The shadow's data source keeps the URI in a private field named dataSource, which is
            // read by reflection.
            String uri = ReflectionHelpers.getField(player.getDataSource(), "dataSource");
            // Only players that reached STARTED count. The URI's last segment is a resource id,
            // which is parsed and turned into its entry name.
            if (player.getState() == ShadowMediaPlayer.State.STARTED)
                sounds.add(Lc2Run.app().getResources().getResourceEntryName(Integer.parseInt(Uri.parse(uri).getLastPathSegment())));
        }
        return sounds;
    }
}
