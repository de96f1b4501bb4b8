package com.quamelio.lc2.livechat2.jobs;

import static org.junit.Assert.assertEquals;

import com.quamelio.lc2.R;
import com.quamelio.lc2.livechat2.ui.activities.ConversationActivity;
import com.quamelio.livechat3.Lc2Run;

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
        ConversationActivity chat = ann.openChat("Carl");
        Lc2Run.waitForOnScreen(chat, "Is the blue one in stock?");
        System.out.println("Conversation: " + Lc2Run.screen(chat.getWindow().getDecorView()));
        AnnAtWork.type(chat, R.id.message, "Yes, two left.");
        chat.findViewById(R.id.send).performClick();
        Lc2Run.waitFor("Ann's answer at the server", () -> carl.chat.messages.get(carl.chat.messages.size() - 1).text.equals("Yes, two left."));
        Lc2Run.waitForOnScreen(chat, "Yes, two left.");
        assertEquals("ann@example.com", carl.chat.messages.get(carl.chat.messages.size() - 1).author);
    }
}
