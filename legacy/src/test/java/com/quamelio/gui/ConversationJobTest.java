/*
 * Runs a conversation end to end through the program's screens against the test chat server, with
 * a second operator, Bob, connected as a raw protocol client. Setup creates three operator
 * accounts and two canned responses, logs Bob in, launches the program, signs Anna in, waits for
 * the main screen, and then has a visitor, Alice, arrive and queue. Tests act through taps, menus
 * and dialogs, then wait for the server's records, Bob's received lines or the screen's texts to
 * change. Teardown closes Bob's socket before logging the program out and stopping the server.
 */
package com.quamelio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.quamelio.LegacyRun;
import com.quamelio.OtherOperator;
import com.quamelio.R;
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
 * A conversation with a visitor and in a conference, with a second operator at another client.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobTest {

    private LegacyRun run;
    /**
     * Server-side account records; bobAccount is the account Bob's protocol connection logs into,
     * and its contactId and liveChatId are used to build transfer lines.
     */
    private LegacyChatServer.Operator anna, bobAccount;
    private OtherOperator bob;
    private Main main;
    private LegacyChatServer.Visitor alice;

    @Before
    public void start() throws Exception {
        // Constructing LegacyRun starts the server and turns off crash reports, so it has to come
        // before any account is added or the program is launched.
        run = new LegacyRun();
        anna = run.server.addOperator("anna@example.com", "secret1", "Anna Smith");
        bobAccount = run.server.addOperator("bob@example.com", "secret2", "Bob Jones");
        run.server.addOperator("zoe@example.com", "secret3", "Zoe Park");
        run.server.addCannedResponse("greet", "Good morning!");
        run.server.addCannedResponse("thanks", "Thank you for waiting.");
        // The OtherOperator constructor blocks until the login answer, so Bob is signed in on the
        // server before Anna's program starts.
        bob = new OtherOperator(run.server.port(), "bob@example.com", MD5.computeMD5("secret2"));
        run.launch();
        run.logIn("anna@example.com", "secret1");
        // started skips any other queued activity intents until it finds the one for Main, then
        // builds and sets up that activity.
        main = LegacyRun.started(Main.class);
        alice = run.server.visitorArrives("Alice", "http://shop.example/");
        // Queuing after arrival is what makes the visitors tab show the "Queued" row that the
        // helper below waits for.
        run.server.visitorQueues(alice.id);
    }

    @After
    public void stop() throws Exception {
        bob.close();
        run.close();
    }

    /**
     * Each call idles the main looper first, then returns the visible texts in view order, with an
     * empty field shown as its hint in brackets.
     */
    private List<String> screenOf(android.app.Activity activity) {
        return LegacyRun.screen(activity.getWindow().getDecorView());
    }

    /** Takes the queued visitor from the visitors tab and opens the chat from the chats tab. */
    private Conversation takeAliceAndOpenTheChat() {
        // Tapping the visitor's name row takes her; the next wait needs both the server to have
        // formed her group and the local chat model to hold a chat under her id.
        LegacyRun.waitFor("queued", () -> screenOf(Clients.getInstance()).contains("Queued"));
        LegacyRun.tap(Clients.getInstance().getWindow().getDecorView(), "Alice");
        LegacyRun.waitFor("chat", () -> alice.group != null && ChatsModel.getInstance().getChatWithId(alice.id) != null);
        // Tab index 2 is the one whose activity is Chats.getInstance(); the chat is opened from
        // its list row, which starts Conversation.
        main.getTabHost().setCurrentTab(2);
        LegacyRun.waitFor("chat listed", () -> screenOf(Chats.getInstance()).contains("Chat with Alice"));
        LegacyRun.tap(Chats.getInstance().getWindow().getDecorView(), "Chat with Alice");
        return LegacyRun.started(Conversation.class);
    }

    private void send(Conversation conversation, String text) {
        ((EditText) conversation.findViewById(R.id.messageET)).setText(text);
        conversation.findViewById(R.id.sendButton).performClick();
    }

    @Test
    public void readSendAndTypeWithTheVisitor() {
        // Obtained before the chat is taken so the assertion below sees notifications posted by
        // taking and opening it.
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Conversation conversation = takeAliceAndOpenTheChat();
        assertFalse("a new chat is announced", shadowOf(notifications).getAllNotifications().isEmpty());
        run.server.visitorSays(alice.id, "Do you ship abroad?");
        LegacyRun.waitFor("visitor's line", () -> screenOf(conversation).contains("Do you ship abroad?"));

        ((EditText) conversation.findViewById(R.id.messageET)).setText("Yes");
        // The server's typing flag for Anna turns true from entering text alone, before the send
        // button is pressed, and reads false once the line is sent.
        LegacyRun.waitFor("typing", () -> Boolean.TRUE.equals(alice.group.typing.get(anna.liveChatId)));
        conversation.findViewById(R.id.sendButton).performClick();
        LegacyRun.waitFor("own line", () -> screenOf(conversation).contains("Yes"));
        // The last entry of the group's history holds the sent text at index 2.
        assertEquals("Yes", alice.group.history.get(alice.group.history.size() - 1)[2]);
        LegacyRun.waitFor("not typing", () -> Boolean.FALSE.equals(alice.group.typing.get(anna.liveChatId)));
    }

    @Test
    public void chatsTabCountsUnreadMessages() {
        LegacyRun.waitFor("queued", () -> screenOf(Clients.getInstance()).contains("Queued"));
        LegacyRun.tap(Clients.getInstance().getWindow().getDecorView(), "Alice");
        LegacyRun.waitFor("chat", () -> ChatsModel.getInstance().getChatWithId(alice.id) != null);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing notifications here means the assertion at the end can only pass on a
        // notification posted for the two new visitor lines.
        notifications.cancelAll();
        run.server.visitorSays(alice.id, "Hello?");
        run.server.visitorSays(alice.id, "Anyone there?");
        // Both visitor lines arrive while no conversation is open, so the unread counter reaches
        // exactly 2.
        LegacyRun.waitFor("two unread", () -> ChatsModel.getInstance().getChatWithId(alice.id).getUnread() == 2);
        main.getTabHost().setCurrentTab(2);
        // The count "2" must appear both on the main screen's tabs and in the chats list.
        LegacyRun.waitFor("badges", () -> screenOf(main).contains("2") && screenOf(Chats.getInstance()).contains("2"));
        assertFalse("a new message is announced", shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void cannedResponseGoesIntoTheMessage() {
        Conversation conversation = takeAliceAndOpenTheChat();
        LegacyRun.menu(conversation, conversation.getString(R.string.canned_responses));
        // The menu action only records a start-for-result; the test builds CannedResponse itself
        // from that intent and later hands its result back with receiveResult.
        Intent picker = shadowOf(conversation).getNextStartedActivityForResult().intent;
        CannedResponse canned = org.robolectric.Robolectric.buildActivity(CannedResponse.class, picker).setup().get();
        // a filtered pick, then back to the whole list: the row tapped there is the one opened
        LegacyRun.type(canned, R.id.cannedET, "th");
        LegacyRun.waitFor("filtered", () -> screenOf(canned).contains("thanks") && !screenOf(canned).contains("greet"));
        LegacyRun.tap(canned.getWindow().getDecorView(), "thanks");
        // Back on the filtered list clears the filter instead of leaving the picker, which the
        // next wait confirms by "greet" reappearing.
        canned.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        LegacyRun.waitFor("whole list", () -> screenOf(canned).contains("greet"));
        LegacyRun.tap(canned.getWindow().getDecorView(), "greet");
        // The first tap opens the group "greet", the second picks its response text, which sets
        // the picker's result code and intent.
        LegacyRun.tap(canned.getWindow().getDecorView(), "Good morning!");
        shadowOf(conversation).receiveResult(picker, shadowOf(canned).getResultCode(), shadowOf(canned).getResultIntent());
        assertEquals("Good morning!", ((EditText) conversation.findViewById(R.id.messageET)).getText().toString());
    }

    @Test
    public void transferToAnotherOperatorWhoAccepts() throws Exception {
        // Zoe is free too, so the proposal shows which row was checked
        OtherOperator zoe = new OtherOperator(run.server.port(), "zoe@example.com", MD5.computeMD5("secret3"));
        Conversation conversation = takeAliceAndOpenTheChat();
        LegacyRun.menu(conversation, conversation.getString(R.string.transfer));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView operators = dialog.getListView();
        // The dialog's list may fill after it opens, so both names are waited for before a row is
        // chosen.
        LegacyRun.waitFor("Bob and Zoe listed", () -> LegacyRun.find(operators, "Bob Jones") != null
                && LegacyRun.find(operators, "Zoe Park") != null);
        // The name's text view sits directly in the row layout, so its parent is the row holding
        // that operator's radio button.
        View row = (View) LegacyRun.find(operators, "Bob Jones").getParent();
        ((RadioButton) row.findViewById(R.id.radioButton)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        LegacyRun.waitFor("proposal", () -> bob.last("IWCS0001P") != null);
        // The proposal's third field is split on hyphens; index 0 must be the proposal code and
        // index 2 Alice's visitor id.
        String[] proposal = bob.last("IWCS0001P")[2].split("-");
        assertEquals("LCOP0021C", proposal[0]);
        assertEquals(alice.id, proposal[2]);
        // Bob answers as if accepting; the accept and decline answers seen in the incoming tests
        // differ only in their last sub-field, 1 or 0.
        bob.send("IWCS0001P", anna.liveChatId, "LCOP0022C-" + bobAccount.contactId + "-" + alice.id + "-1-1");
        LegacyRun.waitFor("visitor moved", () -> alice.operator == bobAccount);
        // After Bob accepts, the conversation must finish and the local chat's type must become
        // "5".
        LegacyRun.waitFor("closed here", () -> conversation.isFinishing()
                && ChatsModel.getInstance().getChatWithId(alice.id).getType().equals("5"));
        // Zoe got no proposal, so only the checked row's operator was asked.
        assertNull(zoe.last("IWCS0001P"));
        zoe.close();
    }

    @Test
    public void closeTheChat() {
        Conversation conversation = takeAliceAndOpenTheChat();
        LegacyRun.menu(conversation, conversation.getString(R.string.close_chat));
        // Closing from the menu must drive the server's visitor state to IWCS1007S, then disable
        // message input and leave the local chat with type "5".
        LegacyRun.waitFor("closed", () -> alice.state.equals("IWCS1007S"));
        LegacyRun.waitFor("input off", () -> !conversation.findViewById(R.id.messageET).isEnabled());
        assertEquals("5", ChatsModel.getInstance().getChatWithId(alice.id).getType());
    }

    @Test
    public void renameAndLeaveAConference() {
        // The conference starts on the server with Bob and Anna as members, so it reaches Anna's
        // chats list without any tap.
        LegacyChatServer.Group conference = run.server.openConference("Team", bobAccount, anna);
        main.getTabHost().setCurrentTab(2);
        LegacyRun.waitFor("conference listed", () -> screenOf(Chats.getInstance()).contains("Conference Team"));
        LegacyRun.tap(Chats.getInstance().getWindow().getDecorView(), "Conference Team");
        Conversation conversation = LegacyRun.started(Conversation.class);
        send(conversation, "Hi team");
        // Bob receiving a IWCS0006R line shows Anna's message went out to the group.
        LegacyRun.waitFor("Bob gets it", () -> bob.last("IWCS0006R") != null);

        LegacyRun.menu(conversation, conversation.getString(R.string.rename));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog's custom view is the title field itself.
        EditText title = (EditText) shadowOf(dialog).getView();
        title.setText("Sales");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both the server's stored name and Bob's IWCS0096R line must reflect the rename before
        // the service line is checked.
        LegacyRun.waitFor("renamed", () -> conference.name.equals("Sales") && bob.last("IWCS0096R") != null);
        LegacyRun.waitFor("service line", () -> screenOf(conversation).contains("Operator Anna changed the title of the conference to: Sales"));

        LegacyRun.menu(conversation, conversation.getString(R.string.leave));
        LegacyRun.waitFor("left", () -> !conference.members.contains(anna));
        LegacyRun.waitFor("input off", () -> !conversation.findViewById(R.id.messageET).isEnabled());
        // Leaving a conference leaves the chat with type "6", unlike closing a visitor chat.
        assertEquals("6", ChatsModel.getInstance().getChatWithId(conference.id).getType());
    }

    /** Bob holds Alice's chat and proposes it to Anna, whose program asks her. */
    private AlertDialog transferProposedToAnna() {
        // Bob takes Alice first, so her later line belongs to Bob's chat history before any
        // transfer.
        bob.send("IWCS0080C", alice.id);
        LegacyRun.waitFor("Bob chats", () -> alice.operator == bobAccount);
        run.server.visitorSays(alice.id, "I need an invoice");
        bob.send("IWCS0001P", anna.liveChatId, "LCOP0021C-" + bobAccount.contactId + "-" + alice.id + "-1");
        // The proposal starts TransferPending, whose accept or decline dialog is the latest alert
        // dialog once the activity is set up.
        LegacyRun.started(TransferPending.class);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void incomingTransferAccepted() {
        transferProposedToAnna().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LegacyRun.waitFor("answer", () -> bob.last("IWCS0001P") != null);
        // Anna's answer carries her contact id, Alice's id and a final 1 for accept.
        assertEquals("LCOP0022C-" + anna.contactId + "-" + alice.id + "-1-1", bob.last("IWCS0001P")[2]);
        // Bob's IWCS0011C line hands the chat over; only after it must the server list Anna as
        // Alice's operator and a local chat exist.
        bob.send("IWCS0011C", "", anna.liveChatId, alice.id);
        LegacyRun.waitFor("chat moved here", () -> alice.operator == anna && ChatsModel.getInstance().getChatWithId(alice.id) != null);
        // The history Bob's chat built is replayed, so the first message is the line Alice sent
        // while with Bob.
        LegacyRun.waitFor("history", () -> ChatsModel.getInstance().getChatWithId(alice.id).getMessageList().size() > 1);
        assertEquals("I need an invoice", ChatsModel.getInstance().getChatWithId(alice.id).getMessageList().get(0).getSubMessages().get(0).getText());
    }

    @Test
    public void incomingTransferDeclined() {
        transferProposedToAnna().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        LegacyRun.waitFor("answer", () -> bob.last("IWCS0001P") != null);
        assertEquals("LCOP0022C-" + anna.contactId + "-" + alice.id + "-1-0", bob.last("IWCS0001P")[2]);
        // A declined proposal ends in 0 and leaves Alice with Bob on the server.
        assertEquals(bobAccount, alice.operator);
    }
}
