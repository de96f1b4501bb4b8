/*
 * These Robolectric tests drive the LC4 conversation screen against an Lc4Server and check both
 * sides: what the activity shows and what the server records. Before each test, Lc4Run gives the
 * server a fresh state with one agent, Ann. A visitor, Alice, then opens a chat that Ann joins and
 * Alice writes in. open() signs Ann in, starts the host activity in a new process and taps Alice's
 * chat. After that, each test either types and sends from the screen or drives Alice and other
 * agents through the server. Each wait polls its condition while running the main looper, for up
 * to ten seconds.
 */
package com.quamelio.lc2.livechat4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.MessageViewModel;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.livechat4.ui.activities.LC4MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.schedulers.TestScheduler;

import stubs.lc4server.Lc4Server;

/**
 * The conversation, opened from the chats list against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    /**
     * Shared by every test after start() returns it; it keeps running between tests and is only
     * reset.
     */
    private Lc4Server server;
    /**
     * Ann's agent id, as returned by start().
     */
    private String ann;
    /**
     * The chat id from visitorArrives; the server calls below take it to address this one chat.
     */
    private String chat;
    private String alice;
    /**
     * Null until open() runs, so the tests call open() before touching the screen.
     */
    private LC4MainActivity host;

    @Before
    public void openAlicesChat() throws Exception {
        // Also clears the clock, so a TestScheduler set by an earlier test does not carry over.
        ann = Lc4Run.start();
        server = Lc4Run.server;
        chat = server.visitorArrives("Alice", "alice@example.com", "Europe/Warsaw");
        alice = server.visitor(chat);
        server.join(chat, ann);
        // The chat already holds this message when the screen opens, so the conversation tests can
        // wait for it.
        server.say(chat, alice, "Do you ship abroad?");
    }

    private void open() throws Exception {
        // Signing in must come first, because the host only reaches the chats list once a session
        // exists.
        Lc4Run.signIn();
        host = Lc4Run.open();
        Lc4Run.waitFor("Alice's chat", () -> Lc4Run.screen(host).contains("Alice"));
        // Tapping the text walks up to the nearest view with a click listener, which is the chat's
        // row.
        Lc4Run.click(host, "Alice");
        Lc4Run.waitFor("conversation", () -> host.getTitle().equals("Alice"));
        System.out.println("LC4 conversation: " + Lc4Run.screen(host));
    }

    private void type(String text) {
        ((EditText) host.findViewById(R.id.message)).setText(text);
        // Idling runs the work the text change posted, such as the canned lookup or the typing
        // draft.
        Lc4Run.idle();
    }

    @Test
    public void anAgentWhoJoinsLaterIsShown() throws Exception {
        open();
        // Joe is added after the conversation is open, so his join and message must arrive live on
        // the open screen.
        String joe = server.addAgent("joe@example.com", "pw", "Joe");
        server.join(chat, joe);
        server.say(chat, joe, "I can help with shipping.");
        Lc4Run.waitFor("Joe's message", () -> Lc4Run.screen(host).contains("I can help with shipping."));
    }

    @Test
    public void readSendAndSeen() throws Exception {
        open();
        assertEquals("Alice", host.getTitle().toString());
        // Opening the conversation alone makes the server record that Ann has seen it.
        Lc4Run.waitFor("seen mark", () -> server.seenBy(chat, ann).size() == 1);

        type("Yes, to all of Europe.");
        host.findViewById(R.id.send).performClick();
        Lc4Run.waitFor("message at the server", () -> server.messages(chat).contains("Yes, to all of Europe."));
        // Alice reading the reply is pushed to Ann's screen, which then shows "Seen".
        server.see(chat, alice);
        Lc4Run.waitFor("seen by Alice", () -> Lc4Run.screen(host).contains("Seen"));
        System.out.println("LC4 conversation after reply: " + Lc4Run.screen(host));
    }

    @Test
    public void cannedResponseReplacesTheHashQuery() throws Exception {
        // The response is added before open(), so it exists when the program starts.
        server.addCanned("We ship to all of Europe.", "shipping");
        open();
        // "#ship" is the query: it matches the response tagged "shipping", and choosing the
        // response replaces only "#ship", which leaves "Sure! " in front.
        type("Sure! #ship");
        Lc4Run.waitFor("canned list", () -> Lc4Run.screen(host).contains("We ship to all of Europe."));
        Lc4Run.click(host, "We ship to all of Europe.");
        assertEquals("Sure! We ship to all of Europe.", ((EditText) host.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void typingGoesBothWays() throws Exception {
        open();
        // drafts go out at most every 2 s, the empty box's counting as the first
        Thread.sleep(2100);
        type("Let me check");
        Lc4Run.waitFor("draft at the server", () -> "Let me check".equals(server.draft(chat, ann)));
        server.type(chat, alice, "Which countries");
        Lc4Run.waitFor("Alice typing", () -> Lc4Run.screen(host).contains("Which countries"));
        System.out.println("LC4 conversation, Alice typing: " + Lc4Run.screen(host));
    }

    /** Sends a message that the server loses with the connection; it shows as not sent. */
    private void sendLost(String text) {
        server.failNextMessage();
        type(text);
        host.findViewById(R.id.send).performClick();
        Lc4Run.waitFor("not sent", () -> Lc4Run.screen(host).contains("Not sent"));
        // the program's check, every minute while a screen is shown, opens the socket again
        Lc4Run.clock.advanceTimeBy(60, TimeUnit.SECONDS);
        Lc4Run.waitFor("reconnected", () -> SocketWrapperImpl.getInstance().getSocketState() == 3);
        // Tapping the error mark opens a dialog, and the caller picks one of its options.
        Lc4Run.click(host, R.id.message_error);
    }

    private static void pick(int option) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        Lc4Run.idle();
    }

    @Test
    public void failedMessageIsRetriedOrDeleted() throws Exception {
        // This must be set before open(), because open() hooks this clock in only while the host
        // is being created.
        Lc4Run.clock = new TestScheduler();
        open();
        // back from the customer's details, the conversation shown is the one that stayed
        Lc4Run.click(host, R.id.client_details);
        Lc4Run.waitFor("details", () -> Lc4Run.screen(host).contains("alice@example.com"));
        host.onBackPressed();
        Lc4Run.waitFor("conversation again", () -> Lc4Run.screen(host).contains("Do you ship abroad?"));
        sendLost("Are you there?");
        // Option 1 is the retry: the lost text then reaches the server, and the "Not sent" mark
        // goes away.
        pick(1);
        Lc4Run.waitFor("retried message at the server", () -> server.messages(chat).contains("Are you there?"));
        Lc4Run.waitFor("delivered", () -> !Lc4Run.screen(host).contains("Not sent"));

        sendLost("Hello?");
        // Option 0 deletes the lost message from the screen without sending it.
        pick(0);
        Lc4Run.waitFor("deleted", () -> !Lc4Run.screen(host).contains("Hello?"));
        System.out.println("LC4 conversation after retry and delete: " + Lc4Run.screen(host));
        // "Hello?" never reached the server, so only the first message and the retried one are
        // there.
        assertEquals(List.of("Do you ship abroad?", "Are you there?"), server.messages(chat));
    }

    @Test
    public void olderMessagesLoadOnScroll() throws Exception {
        // Together with the opening message, the chat now holds 16 messages.
        for (int i = 1; i <= 15; i++)
            server.say(chat, alice, "m" + i);
        open();
        RecyclerView list = (RecyclerView) Lc4Run.visible(host, R.id.list);
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
        // the last ten messages (m6 to m15) and their date header
        assertEquals(11, adapter.getItemCount());
        // Scrolling far toward the top asks for the earlier page.
        list.scrollBy(0, -10000);
        Lc4Run.waitFor("five older messages", () -> adapter.getItemCount() == 16);
        // Five more items arrive, giving 16: m1 to m15 plus the header. Newest comes first, so m15
        // is item 0 and m1 is item 14.
        assertEquals("m1", ((MessageViewModel) adapter.getItem(14)).getText());
    }
}
