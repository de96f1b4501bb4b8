/*
 * Logs in through Lc2Run, creates visitors and chats on its Lc2Server, and checks three things on
 * the main screen: the tab badges, the snackbar shown when not accepting chats, and the
 * conversation intent a tapped row starts. Each test gets a new Lc2Run in start and closes it in
 * stop.
 */
package com.quamelio.lc2.livechat2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.quamelio.lc2.livechat2.ui.activities.ConversationActivity;
import com.quamelio.lc2.livechat2.ui.activities.MainActivityImpl;
import com.quamelio.livechat3.Lc2Run;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.lc2server.Lc2Server;

/**
 * The main tabs after logging in through the launcher, with visitors driven through the stand-in:
 * the tabs' badges, the not-accepting snackbar and its action, and the chats list.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobsTest {

    private Lc2Run run;

    @Before
    public void start() throws Exception {
        run = new Lc2Run();
    }

    @After
    public void stop() throws Exception {
        run.close();
    }

    @Test
    public void badgesCountUnreadMessagesAndQueuedVisitors() {
        MainActivityImpl main = run.logIn();
        Lc2Server.Visitor alice = run.server.visitorArrives("Alice", "http://shop.example/");
        run.server.visitorStartsChat(alice.id);
        run.server.visitorSays(alice.id, "Do you ship abroad?");
        // Two unread messages from the first visitor are expected to make the Chats badge 2.
        run.server.visitorSays(alice.id, "To Norway?");
        // The agent's status is set directly on the server's record before the second visitor
        // starts a chat. That chat is expected to stay unassigned, so the Visitors badge counts it
        // as 1.
        run.ann.status = "away";
        Lc2Server.Visitor carl = run.server.visitorArrives("Carl", "http://shop.example/cart");
        run.server.visitorStartsChat(carl.id);
        // Waiting for the last message first makes sure the events reached the screen before the
        // badges are polled.
        Lc2Run.waitForOnScreen(main, "To Norway?");
        Lc2Run.waitFor("badges 2 and 1", () -> "2".equals(Lc2Run.badge(main, "Chats")) && "1".equals(Lc2Run.badge(main, "Visitors")));
        System.out.println("Main tabs with badges: " + Lc2Run.screen(main.getWindow().getDecorView()));
    }

    @Test
    public void theNotAcceptingSnackbarsActionStartsAcceptingChats() {
        // The status is set before logging in, so the login response already has the agent away
        // and the snackbar shows from the start.
        run.ann.status = "away";
        MainActivityImpl main = run.logIn();
        Lc2Run.waitForOnScreen(main, "Not accepting chats", "Accepting chats");
        Lc2Run.tap(main.getWindow().getDecorView(), "Accepting chats");
        // Tapping the snackbar action must change the status at the server. This goes over the
        // socket, so it is polled.
        Lc2Run.waitFor("Ann accepting chats", () -> "online".equals(run.ann.status));
        Lc2Run.waitFor("the snackbar gone", () -> !Lc2Run.screen(main.getWindow().getDecorView()).contains("Not accepting chats"));
    }

    @Test
    public void theChatsListShowsMyChatAndOpensItsConversation() {
        MainActivityImpl main = run.logIn();
        Lc2Server.Visitor alice = run.server.visitorArrives("Alice", "http://shop.example/");
        run.server.visitorStartsChat(alice.id);
        run.server.visitorSays(alice.id, "Do you ship abroad?");
        Lc2Run.waitForOnScreen(main, "Alice", "Do you ship abroad?");
        System.out.println("Chats list: " + Lc2Run.screen(main.getWindow().getDecorView()));
        Lc2Run.tap(main.getWindow().getDecorView(), "Alice");
        Intent conversation = Lc2Run.startedIntent(ConversationActivity.class);
        // The conversation intent names the visitor by id. extra_supervise is absent because the
        // chat belongs to the logged-in agent.
        assertEquals(alice.id, conversation.getStringExtra("extra_visitor_id"));
        assertNull(conversation.getStringExtra("extra_supervise"));
    }
}
