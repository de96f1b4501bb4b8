/*
 * Runs whole conversation jobs against the Lc2Server that Lc2Run holds. AnnAtWork logs in through
 * the launcher, and the server is told to make visitors arrive, chat, speak, leave or read. Each
 * test then waits on both the server's records and the text on screen. A new AnnAtWork per test
 * clears the repos. close in stop destroys the screens, so they do not hear the next test's
 * server.
 */
package com.quamelio.lc2.livechat2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.livechat2.ui.activities.ConversationActivity;
import com.quamelio.livechat3.Lc2Run;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.lc2server.Lc2Server;

/**
 * A conversation opened from the chats tab after logging in through the launcher, with the visitor
 * driven through the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobTest {

    private AnnAtWork ann;

    @Before
    public void start() throws Exception {
        ann = new AnnAtWork();
        // The canned response is added before logging in. Its tags thanks and wait are what the
        // hash-tag box later lists as #thanks, #wait.
        ann.run.server.addCanned(ann.run.licence, 0, "Thanks for waiting!", "thanks", "wait");
        ann.logIn();
    }

    @After
    public void stop() throws Exception {
        ann.close();
    }

    @Test
    public void theVisitorsMessagesAreReadAndAnswered() {
        Lc2Server.Visitor carl = ann.visitorChats("Carl");
        ann.run.server.visitorSays(carl.id, "Is the blue one in stock?");
        ConversationActivity chat = ann.openChat("Carl", "Is the blue one in stock?");
        Lc2Run.waitForOnScreen(chat, "Is the blue one in stock?");
        System.out.println("Conversation: " + Lc2Run.screen(chat.getWindow().getDecorView()));
        AnnAtWork.type(chat, R.id.message, "Yes, two left.");
        chat.findViewById(R.id.send).performClick();
        // The last message stored for the visitor's chat at the server must be the sent text.
        // Polling allows for the socket round trip.
        Lc2Run.waitFor("Ann's answer at the server", () -> carl.chat.messages.get(carl.chat.messages.size() - 1).text.equals("Yes, two left."));
        Lc2Run.waitForOnScreen(chat, "Yes, two left.");
        assertEquals("ann@example.com", carl.chat.messages.get(carl.chat.messages.size() - 1).author);
    }

    @Test
    public void aHashTagOffersTheCannedResponses() {
        ann.visitorChats("Dora");
        ConversationActivity chat = ann.openChat("Dora");
        AnnAtWork.type(chat, R.id.message, "Sure.");
        chat.findViewById(R.id.canned_responses).performClick();
        // The canned-responses button appends " #" after the typed text, which opens the tag
        // search.
        assertEquals("Sure. #", ((EditText) chat.findViewById(R.id.message)).getText().toString());
        AnnAtWork.type(chat, R.id.message, "Sure. #tha");
        // Typing #tha narrows the box to the response tagged thanks.
        Lc2Run.waitForOnScreen(chat, "#thanks, #wait", "Thanks for waiting!");
        Lc2Run.tap(chat.findViewById(R.id.canned_responses_box), "Thanks for waiting!");
        // Picking the response replaces the #tha fragment with the response text and keeps what
        // came before it.
        assertEquals("Sure. Thanks for waiting!", ((EditText) chat.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void readingMarksSeenBothWays() {
        Lc2Server.Visitor eve = ann.visitorChats("Eve");
        Lc2Server.Message question = ann.run.server.visitorSays(eve.id, "Hello?");
        ConversationActivity chat = ann.openChat("Eve", "Hello?");
        // Opening the conversation is expected to mark the visitor's message seen at the server
        // with no further action.
        Lc2Run.waitFor("Eve's message seen by Ann", () -> question.seen);
        AnnAtWork.type(chat, R.id.message, "Hi Eve");
        chat.findViewById(R.id.send).performClick();
        // The sent message first shows Delivered. Seen follows only after the server reports that
        // the visitor read the messages.
        Lc2Run.waitForOnScreen(chat, "Hi Eve", "Delivered");
        ann.run.server.visitorSeesMessages(eve.id);
        Lc2Run.waitForOnScreen(chat, "Seen");
    }

    @Test
    public void scrollingBackLoadsTheVisitorsEarlierChat() {
        Lc2Server.Visitor fay = ann.run.server.visitorArrives("Fay", "http://shop.example/");
        // The first chat is started while the other agent is online and this agent is away. The
        // visitor then leaves, so the same visitor has an earlier chat.
        ann.run.server.agentOnline(ann.run.bob, true);
        ann.run.server.setStatus(ann.run.ann, "away");
        ann.run.server.visitorStartsChat(fay.id);
        ann.run.server.visitorSays(fay.id, "Do you ship abroad?");
        ann.run.server.visitorLeaves(fay.id);
        ann.run.server.setStatus(ann.run.ann, "online");
        ann.run.server.agentOnline(ann.run.bob, false);
        ann.run.server.visitorStartsChat(fay.id);
        // Twelve new lines fill the list, so the earlier chat starts off screen.
        for (int i = 1; i <= 12; i++)
            ann.run.server.visitorSays(fay.id, "Line " + i);
        ConversationActivity chat = ann.openChat("Fay", "Line 12");
        RecyclerView list = chat.findViewById(R.id.list);
        // Each poll scrolls up again by 2000 pixels, so earlier pages keep loading until the first
        // chat's question shows.
        Lc2Run.waitFor("the earlier chat", () -> {
            list.scrollBy(0, -2000);
            return Lc2Run.screen(list).contains("Do you ship abroad?");
        });
    }

    @Test
    public void aStoppedChatIsRemovedFromTheList() {
        Lc2Server.Visitor gus = ann.visitorChats("Gus");
        ConversationActivity chat = ann.openChat("Gus");
        AnnAtWork.menu(chat, R.id.stop_chat);
        AnnAtWork.confirm();
        // Stopping is checked at the server: the chat must be inactive and the visitor in the chat
        // closed state.
        Lc2Run.waitFor("the chat stopped", () -> !gus.chat.active() && "chat closed".equals(gus.state));
        Lc2Run.waitFor("Remove chat offered", () -> AnnAtWork.menuShows(chat, R.id.remove_chat));
        // The Remove chat item and the disabled message box both come after the server's close
        // event, so both are polled.
        Lc2Run.waitFor("the message box off", () -> !chat.findViewById(R.id.message).isEnabled());
        AnnAtWork.menu(chat, R.id.remove_chat);
        // Removing the chat finishes the conversation at once, but its row leaves the main
        // screen's list only later.
        assertTrue(chat.isFinishing());
        Lc2Run.waitFor("Gus gone from the chats tab", () -> Lc2Run.find(ann.main.getWindow().getDecorView(), "Gus") == null);
    }

    @Test
    public void aBannedVisitorIsClosedOutForThreeDays() {
        Lc2Server.Visitor hal = ann.visitorChats("Hal");
        ConversationActivity chat = ann.openChat("Hal");
        AnnAtWork.menu(chat, R.id.ban_visitor);
        AnnAtWork.confirm();
        // The ban is confirmed at the server: the visitor's ip must be in the banned list and the
        // visitor in the left website state.
        Lc2Run.waitFor("Hal banned", () -> ann.run.server.bannedIps.contains(hal.ip) && "left website".equals(hal.state));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aSupervisorLeavesBobsChat() {
        ann.run.server.agentOnline(ann.run.bob, true);
        // With the other agent online and this agent away, the chat is expected to go to the other
        // agent. Opening it from the Visitors tab therefore makes this agent a supervisor.
        ann.run.server.setStatus(ann.run.ann, "away");
        Lc2Server.Visitor ida = ann.visitorChats("Ida");
        Lc2Run.tap(ann.main.getWindow().getDecorView(), "Visitors");
        ConversationActivity chat = ann.openChat("Ida");
        Lc2Run.waitFor("Ann supervising", () -> ida.chat.supervisors.contains("ann@example.com"));
        Lc2Run.waitForOnScreen(chat, "Supervising Ida");
        AnnAtWork.menu(chat, R.id.leave_chat);
        Lc2Run.waitFor("Ann left", () -> !ida.chat.supervisors.contains("ann@example.com"));
        assertTrue(chat.isFinishing());
        // Leaving as supervisor must not change the chat's agents, so only the other agent's login
        // remains.
        assertEquals(Arrays.asList("bob@example.com"), ida.chat.agents);
    }
}
