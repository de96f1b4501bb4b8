/*
 * Drives the visitors tab with visitors and Bob acting through the server: picking a queued
 * visitor, inviting a browsing one, supervising Bob's chat and opening a visitor's details.
 * start() logs in through a fresh Lc2Run and switches to tab 1, the visitors tab. drawnHeader
 * reads the sticky section header actually drawn over a visitor's row, which the queue test checks
 * before and after picking. Tests check the server's visitor state and the started conversation
 * intent's extras.
 */
package com.quamelio.lc2.livechat2.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamelio.R;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.ui.activities.ConversationActivity;
import com.quamelio.lc2.livechat2.ui.activities.MainActivityImpl;
import com.quamelio.lc2.livechat2.ui.activities.VisitorDetailsActivity;
import com.quamelio.livechat3.Lc2Run;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.lc2server.Lc2Server;

/**
 * The visitors tab after logging in through the launcher, with visitors and Bob driven through the
 * stand-in: pick from the queue, invite, supervise Bob's chat, and a visitor's details.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorsJobsTest {

    private Lc2Run run;
    private MainActivityImpl main;

    @Before
    public void start() throws Exception {
        run = new Lc2Run();
        main = run.logIn();
        Lc2Run.tab(main, 1);
    }

    @After
    public void stop() throws Exception {
        run.close();
    }

    /** Draws the visitors list and reads the section header drawn over this visitor's row. */
    private String drawnHeader(String visitor) {
        // Walks up from the visitor's text view until the parent is the RecyclerView, so row is
        // the list's direct child and has an adapter position.
        View row = Lc2Run.find(main.getWindow().getDecorView(), visitor);
        while (!(row.getParent() instanceof RecyclerView))
            row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        // Drawing the list onto an off-screen bitmap runs its item decorations, among them the
        // sticky header decoration at index 0, whose header for the row's position is then read.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        View header = ((StickyRecyclerHeadersDecoration) list.getItemDecorationAt(0)).getHeaderView(list, list.getChildAdapterPosition(row));
        return ((TextView) header.findViewById(R.id.chat_list_item_header)).getText().toString();
    }

    @Test
    public void aQueuedVisitorIsPickedFromTheQueue() {
        Lc2Server.Visitor carl = run.server.visitorArrives("Carl", "http://shop.example/cart");
        run.server.visitorQueues(carl.id);
        Lc2Run.waitForOnScreen(main, "Carl");
        // With Carl the only queued visitor, the Visitors tab badge reads 1.
        Lc2Run.waitFor("the queued badge", () -> "1".equals(Lc2Run.badge(main, "Visitors")));
        // Example: Carl alone in the queue gives the header QUEUED (1); after he is picked, the
        // check below expects CHATTING (1).
        Lc2Run.waitFor("the drawn queued header", () -> "QUEUED (1)".equals(drawnHeader("Carl")));
        System.out.println("Visitors tab: " + Lc2Run.screen(main.getWindow().getDecorView()));
        Lc2Run.tap(main.getWindow().getDecorView(), "Carl");
        // Tapping a queued visitor starts the conversation with his id, and the server then has
        // him chatting with Ann as the first agent.
        Intent conversation = Lc2Run.startedIntent(ConversationActivity.class);
        assertEquals(carl.id, conversation.getStringExtra("extra_visitor_id"));
        assertEquals("chatting", carl.state);
        assertEquals("ann@example.com", carl.chat.agents.get(0));
        Lc2Run.waitFor("the drawn chatting header", () -> "CHATTING (1)".equals(drawnHeader("Carl")));
    }

    @Test
    public void aBrowsingVisitorIsInvitedAndAccepts() {
        Lc2Server.Visitor dora = run.server.visitorArrives("Dora", "http://shop.example/");
        Lc2Run.waitForOnScreen(main, "Dora");
        Lc2Run.tap(main.getWindow().getDecorView(), "Dora");
        // Tapping a browsing visitor sends an invitation; it is checked both at the server,
        // invited by Ann, and in the local repository.
        Lc2Run.waitFor("Dora invited", () -> "invited".equals(dora.state) && "ann@example.com".equals(dora.invitedBy));
        Lc2Run.waitFor("Dora invited here", () -> VisitorsRepo.INSTANCE.getVisitorById(dora.id).getState() == VisitorModel.State.INVITED);
        run.server.visitorAnswersInvitation(dora.id, true);
        // Tab 0 holds the chats, where Dora's accepted invitation appears with the greeting.
        Lc2Run.tab(main, 0);
        Lc2Run.waitForOnScreen(main, "Dora", "Hello, how can I help you?");
    }

    @Test
    public void bobsChatIsSupervised() {
        run.server.agentOnline(run.bob, true);
        Lc2Server.Visitor eve = run.server.visitorArrives("Eve", "http://shop.example/");
        run.server.visitorQueues(eve.id);
        // The command is sent as Bob with Eve's id after the caret; the wait below expects Eve's
        // state in the local repository to become ON_CHAT.
        run.server.command(run.bob, null, "IWCS0080C^" + eve.id);
        run.server.visitorSays(eve.id, "Is the blue one in stock?");
        Lc2Run.waitForOnScreen(main, "Eve");
        Lc2Run.waitFor("Eve chatting", () -> VisitorsRepo.INSTANCE.getVisitorById(eve.id).getState() == VisitorModel.State.ON_CHAT);
        Lc2Run.tap(main.getWindow().getDecorView(), "Eve");
        Intent supervise = Lc2Run.startedIntent(ConversationActivity.class);
        assertEquals(eve.id, supervise.getStringExtra("extra_visitor_id"));
        // The supervise flag is passed as the string true in the intent extra.
        assertEquals("true", supervise.getStringExtra("extra_supervise"));
        Lc2Run.waitFor("Ann supervising", () -> eve.chat.supervisors.contains("ann@example.com"));
    }

    @Test
    public void aVisitorsDetailsShowWhereTheVisitorIs() {
        Lc2Server.Visitor fay = run.server.visitorArrives("Fay", "http://shop.example/shoes");
        Lc2Run.waitForOnScreen(main, "Fay");
        // Fay is the only visitor, so the first details view found is taken as hers; the visitor
        // id in the started intent confirms it.
        main.findViewById(R.id.details).performClick();
        VisitorDetailsActivity details = run.started(VisitorDetailsActivity.class);
        // The IP address and browser come from the server's visitor data, not from this test.
        Lc2Run.waitForOnScreen(details, "Fay", "203.0.113.7", "Firefox", "http://shop.example/shoes");
        System.out.println("Visitor details: " + Lc2Run.screen(details.getWindow().getDecorView()));
        assertEquals(fay.id, details.getIntent().getStringExtra("extra_visitor_id"));
    }
}
