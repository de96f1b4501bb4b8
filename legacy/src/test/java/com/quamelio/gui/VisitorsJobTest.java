/*
 * Drives the visitors list, read from Clients.getInstance(), with Anna logged in. The tests move
 * visitors through the server: arriving, changing page, queuing, answering an invitation, saying
 * lines and leaving. They then poll the screen for section headings and texts, and look up the
 * resulting chat in ChatsModel. Bob's account exists in every test, but his client connects only
 * in the supervision test, where he takes the chat before Anna.
 */
package com.quamelio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.quamelio.LegacyRun;
import com.quamelio.OtherOperator;
import com.quamelio.R;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.tools.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubs.legacyserver.LegacyChatServer;

/**
 * The visitors tab against the chat server stand-in, with visitors driven through it.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorsJobTest {

    private LegacyRun run;
    private Main main;

    @Before
    public void start() throws Exception {
        run = new LegacyRun();
        run.server.addOperator("anna@example.com", "secret1", "Anna Smith");
        run.server.addOperator("bob@example.com", "secret2", "Bob Jones");
        run.launch();
        run.logIn("anna@example.com", "secret1");
        main = LegacyRun.started(Main.class);
    }

    @After
    public void stop() throws Exception {
        run.close();
    }

    private View visitorsTab() {
        return Clients.getInstance().getWindow().getDecorView();
    }

    /**
     * Passes once every text appears somewhere on screen, in any order; unlike a check for
     * neighbours, it doesn't prove that "Alice" sits under the heading it names. The joined texts,
     * such as "Queued, Alice", label the wait.
     */
    private void waitForOnScreen(String... texts) {
        LegacyRun.waitFor(String.join(", ", texts), () -> {
            List<String> screen = LegacyRun.screen(visitorsTab());
            for (String text : texts)
                if (!screen.contains(text))
                    return false;
            return true;
        });
    }

    @Test
    public void sectionsFollowTheVisitorWhoIsQueuedAndTaken() {
        LegacyChatServer.Visitor alice = run.server.visitorArrives("Alice", "http://shop.example/home");
        waitForOnScreen("Online", "Alice", "http://shop.example/home");
        run.server.visitorChangesPage(alice.id, "http://shop.example/cart", "Cart");
        // The same row is expected to switch to the new page's address.
        waitForOnScreen("Alice", "http://shop.example/cart");

        run.server.visitorQueues(alice.id);
        waitForOnScreen("Queued", "Alice");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Queuing is expected to post at least one notification.
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());

        LegacyRun.tap(visitorsTab(), "Alice");
        waitForOnScreen("Chatting", "Alice");
        // Tapping a queued visitor takes the chat, and the server's state for Alice must become
        // this code.
        assertEquals("IWCS1006S", alice.state);
        // This chat is looked up by the visitor's id, but the supervised chat below is looked up
        // by the group's id.
        Chat chat = ChatsModel.getInstance().getChatWithId(alice.id);
        assertEquals("1", chat.getType());
        assertEquals(alice.group.id, chat.getGroupNo());

        run.server.visitorLeaves(alice.id);
        waitForOnScreen("Offline", "Alice");
    }

    @Test
    public void invitedVisitorAcceptsAndChats() {
        LegacyChatServer.Visitor alice = run.server.visitorArrives("Alice", "http://shop.example/home");
        waitForOnScreen("Alice");
        // Tapping a visitor who is online but not queued is expected to invite, not take the chat.
        LegacyRun.tap(visitorsTab(), "Alice");
        waitForOnScreen("Invited", "Alice");
        run.server.visitorAnswersInvitation(alice.id, true);
        waitForOnScreen("Chatting", "Alice");
        LegacyRun.waitFor("chat", () -> ChatsModel.getInstance().getChatWithId(alice.id) != null);
    }

    @Test
    public void superviseTheChatOfAnotherOperator() throws Exception {
        OtherOperator bob = new OtherOperator(run.server.port(), "bob@example.com", MD5.computeMD5("secret2"));
        LegacyChatServer.Visitor carol = run.server.visitorArrives("Carol", "http://shop.example/");
        run.server.visitorQueues(carol.id);
        // Bob takes Carol's queued chat first, so for Anna it is another operator's chat.
        bob.send("IWCS0080C", carol.id);
        waitForOnScreen("Chatting", "Carol");
        // This line is said before Anna joins.
        run.server.visitorSays(carol.id, "Is it in stock?");

        LegacyRun.tap(visitorsTab(), "Carol");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.supervise_chat_content), shadowOf(dialog).getTitle().toString());
        // Confirms the supervise dialog, which the tap on a chat taken by another operator opens.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Conversation conversation = LegacyRun.started(Conversation.class);
        // The server must list Anna's account among the group's hidden members.
        LegacyRun.waitFor("supervising", () -> carol.group.hidden.contains(run.server.operators.get("anna@example.com")));

        run.server.visitorSays(carol.id, "Hello?");
        LegacyRun.waitFor("visitor's line", () -> LegacyRun.screen(conversation.getWindow().getDecorView()).contains("Hello?"));
        // The chat is found by the group's id and must be marked as supervising.
        assertTrue(ChatsModel.getInstance().getChatWithId(carol.group.id).getSupervising());
        bob.close();
    }

    @Test
    public void detailsShowWhereTheVisitorIsFrom() {
        run.server.visitorArrives("Alice", "http://shop.example/home");
        waitForOnScreen("Alice");
        // Climbs from the name's view to the first ancestor that holds the moreIcon, which is
        // Alice's row.
        View row = (View) LegacyRun.find(visitorsTab(), "Alice").getParent();
        while (row.findViewById(R.id.moreIcon) == null)
            row = (View) row.getParent();
        row.findViewById(R.id.moreIcon).performClick();
        ClientDetails details = LegacyRun.started(ClientDetails.class);
        List<String> screen = LegacyRun.screen(details.getWindow().getDecorView());
        System.out.println("Visitor details: " + screen);
        assertTrue(screen.contains("http://shop.example/home"));
        // "Poland" must be a whole screen text; "Warsaw" is only looked up through LegacyRun.find.
        assertTrue(screen.contains("Poland"));
        assertNotNull(LegacyRun.find(details.getWindow().getDecorView(), "Warsaw"));
    }
}
