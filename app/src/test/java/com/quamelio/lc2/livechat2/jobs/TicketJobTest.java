/*
 * Creates a ticket from a conversation's menu and checks what the server receives. Bob is set
 * online before Ann logs in. The test opens Kim's chat, opens the ticket form, picks Bob in the
 * assignee search and hands that screen's result back to the form. It then recreates the form,
 * fills the requester email and submits, expecting one ticket at the server with the chat's
 * message in it.
 */
package com.quamelio.lc2.livechat2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quamelio.lc2.R;
import com.quamelio.lc2.livechat2.ui.activities.ConversationActivity;
import com.quamelio.lc2.livechat2.ui.activities.CreateTicketActivity;
import com.quamelio.lc2.livechat2.ui.activities.SearchOperatorActivity;
import com.quamelio.livechat3.Lc2Run;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.lc2server.Lc2Server;

/**
 * A ticket made from a conversation's menu, assigned to Bob found by searching, posted to the
 * stand-in's REST API.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketJobTest {

    private AnnAtWork ann;

    @Before
    public void start() throws Exception {
        ann = new AnnAtWork();
        ann.run.server.agentOnline(ann.run.bob, true);
        ann.logIn();
    }

    @After
    public void stop() throws Exception {
        ann.close();
    }

    @Test
    public void aTicketIsCreatedForBob() {
        Lc2Server.Visitor kim = ann.visitorChats("Kim Park");
        ann.run.server.visitorSays(kim.id, "Please call me back tomorrow.");
        // openChat waits for the message text, so the chat already holds it when the form copies
        // it into the ticket message.
        ConversationActivity chat = ann.openChat("Kim Park", "Please call me back tomorrow.");
        AnnAtWork.menu(chat, R.id.create_ticket);
        CreateTicketActivity form = ann.started(CreateTicketActivity.class);
        // The form starts with a subject built from the visitor's name and with Ann as the
        // assignee; the final ticket's subject is Request from Kim.
        Lc2Run.waitForOnScreen(form, "[Request from Kim]", "[Ann Lee]");
        form.findViewById(R.id.layout_assignee).performClick();
        SearchOperatorActivity search = ann.started(SearchOperatorActivity.class);
        AnnAtWork.type(search, R.id.search, "bob");
        System.out.println("Assignee search: " + Lc2Run.screen(search.getWindow().getDecorView()));
        AnnAtWork.tapRow(search.getWindow().getDecorView(), "Bob Jones");
        // Robolectric does not pass results between activities on its own, so the search screen's
        // result code and intent are delivered to the form as the answer to the request it
        // started.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, shadowOf(search).getResultCode(),
                shadowOf(search).getResultIntent());
        Lc2Run.waitForOnScreen(form, "[Bob Jones]");
        // the chosen assignee stays when the screen is rotated
        CreateTicketActivity rotated = (CreateTicketActivity) ann.screens.stream().filter(screen -> screen.get() == form)
                .findFirst().get().recreate().get();
        Lc2Run.waitForOnScreen(rotated, "[Bob Jones]");
        AnnAtWork.type(rotated, R.id.request_visitor_email, "kim@example.com");
        rotated.findViewById(R.id.create_ticket_btn).performClick();
        // The wait needs both the ticket at the server and the form finishing.
        Lc2Run.waitFor("the ticket at the server", () -> ann.run.server.tickets.size() == 1 && rotated.isFinishing());
        Lc2Server.Ticket ticket = ann.run.server.tickets.get(0);
        assertEquals("bob@example.com", ticket.assignee);
        assertEquals("kim@example.com", ticket.requesterMail);
        assertEquals("Request from Kim", ticket.subject);
        assertTrue(ticket.message, ticket.message.contains("Please call me back tomorrow."));
        // ShadowToast reads the text of the latest toast the program showed.
        assertEquals("Ticket created", ShadowToast.getTextOfLatestToast());
    }
}
