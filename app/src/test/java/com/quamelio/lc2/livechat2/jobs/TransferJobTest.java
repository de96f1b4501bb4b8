/*
 * Transfers a conversation from its menu to Bob or to his group, and checks the server's view of
 * the chat. start() puts Bob in group 1, named Sales, and online before Ann logs in. transferTo
 * opens Jo's chat and the transfer screen, taps a row and hands the transfer screen's result back
 * to the conversation, which must then finish. The last test keeps the transfer screen open while
 * Bob goes offline.
 */
package com.quamelio.lc2.livechat2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quamelio.lc2.R;
import com.quamelio.lc2.livechat2.ui.activities.ConversationActivity;
import com.quamelio.lc2.livechat2.ui.activities.TransferActivity;
import com.quamelio.livechat3.Lc2Run;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.lc2server.Lc2Server;

/**
 * Transfer from a conversation's menu to Bob, online through the stand-in, or to his group; the
 * conversation closes when the transfer screen reports back.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferJobTest {

    private AnnAtWork ann;

    @Before
    public void start() throws Exception {
        ann = new AnnAtWork();
        // Bob is the only member of group 1, so a group transfer ends with him, and the group id
        // is later checked as 1.
        ann.run.server.addGroup(1, "Sales", ann.run.bob);
        ann.run.server.agentOnline(ann.run.bob, true);
        ann.logIn();
    }

    @After
    public void stop() throws Exception {
        ann.close();
    }

    /** Opens Jo's chat, picks Transfer from the menu and taps the row that shows this text. */
    private Lc2Server.Visitor transferTo(String row) {
        // Bob is away only while Jo's chat begins; he is online again before the transfer screen
        // lists its targets.
        ann.run.server.setStatus(ann.run.bob, "away");
        Lc2Server.Visitor jo = ann.visitorChats("Jo");
        ann.run.server.setStatus(ann.run.bob, "online");
        ConversationActivity chat = ann.openChat("Jo");
        AnnAtWork.menu(chat, R.id.transfer);
        TransferActivity transfer = ann.started(TransferActivity.class);
        Lc2Run.waitForOnScreen(transfer, row);
        System.out.println("Transfer screen: " + Lc2Run.screen(transfer.getWindow().getDecorView()));
        Lc2Run.tap(transfer.getWindow().getDecorView(), row);
        // Tapping a row is expected to finish the transfer screen at once.
        assertTrue(transfer.isFinishing());
        // The transfer screen's result is delivered to the conversation by hand, as Robolectric
        // does not route it; the conversation finishing shows it acted on that result.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, shadowOf(transfer).getResultCode(),
                shadowOf(transfer).getResultIntent());
        assertTrue(chat.isFinishing());
        return jo;
    }

    @Test
    public void aChatIsTransferredToBob() {
        Lc2Server.Visitor jo = transferTo("Bob Jones");
        // The agent list must equal exactly Bob's, so Ann is no longer in the chat.
        Lc2Run.waitFor("Jo with Bob", () -> Arrays.asList("bob@example.com").equals(jo.chat.agents));
    }

    @Test
    public void aChatIsTransferredToTheSalesGroup() {
        Lc2Server.Visitor jo = transferTo("Sales");
        Lc2Run.waitFor("Jo with Bob", () -> Arrays.asList("bob@example.com").equals(jo.chat.agents));
        assertEquals(1, jo.group);
    }

    @Test
    public void bobGoingOfflineLeavesTheTransferList() {
        ann.visitorChats("Lu");
        ConversationActivity chat = ann.openChat("Lu");
        AnnAtWork.menu(chat, R.id.transfer);
        TransferActivity transfer = ann.started(TransferActivity.class);
        Lc2Run.waitForOnScreen(transfer, "Bob Jones", "Sales");
        // Bob goes offline while the screen is open, so the list must update without being
        // reopened.
        ann.run.server.agentOnline(ann.run.bob, false);
        Lc2Run.waitFor("Bob gone from the list", () -> Lc2Run.find(transfer.getWindow().getDecorView(), "Bob Jones") == null);
    }
}
