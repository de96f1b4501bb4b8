/*
 * Drives a logged-in agent's profile tab through Robolectric and checks what each row does: the
 * status and mode dialogs, pages opened by view intents, the libraries screen, the support chat
 * window and logging out. start() logs Ann in through an AnnAtWork fixture, keeps the main
 * activity's decor view and switches to the Profile tab, then waits until her name and status
 * show. Each test reaches rows through tap and choose, which scroll to a row before tapping it.
 * stop() closes the fixture after each test, so every test begins from a fresh login.
 */
package com.quamelio.lc2.livechat2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.livechatinc.inappchat.ChatWindowActivity;
import com.livechatinc.inappchat.ChatWindowView;
import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.api.repo.ApplicationRepoImpl;
import com.quamelio.lc2.livechat2.ui.activities.LibrariesListActivityImpl;
import com.quamelio.livechat3.Lc2Run;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile tab after logging in through the launcher: its rows, their dialogs and the screens
 * and pages they open, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    private AnnAtWork ann;
    private View profile;

    @Before
    public void start() throws Exception {
        ann = new AnnAtWork();
        ann.logIn();
        // The decor view is the root that every helper below searches for row texts, so it is
        // captured once after login.
        profile = ann.main.getWindow().getDecorView();
        Lc2Run.tap(profile, "Profile");
        // Waiting for both texts means the tab's content is on screen before any test taps a row.
        Lc2Run.waitForOnScreen(ann.main, "Ann Lee", "Accepting chats");
    }

    @After
    public void stop() throws Exception {
        ann.close();
    }

    /** Scrolls to the row and taps it. */
    private void tap(String row) {
        AnnAtWork.scrollTo(profile, row);
        Lc2Run.tap(profile, row);
    }

    /** Taps the row, then the dialog's item that shows this text. */
    private void choose(String row, String item) {
        tap(row);
        // The item is looked up in the list of the dialog that the row opened, not in the profile
        // view.
        AnnAtWork.tapRow(AnnAtWork.dialog().getListView(), item);
    }

    @Test
    public void annStopsAcceptingChats() {
        AnnAtWork.scrollTo(profile, "Dashboard");
        // The printed screen text only goes to the test log; no assertion reads it.
        System.out.println("Profile tab: " + Lc2Run.screen(profile));
        choose("Accepting chats", "Not accepting chats");
        // The status change is checked at the server first, through Ann's status field there, and
        // only then on screen.
        Lc2Run.waitFor("Ann away at the server", () -> "away".equals(ann.run.ann.status));
        Lc2Run.waitForOnScreen(ann.main, "Not accepting chats");
    }

    @Test
    public void soundAndBackgroundModesAreChosen() {
        choose("In-app sounds", "No sounds");
        Lc2Run.waitForOnScreen(ann.main, "No sounds");
        choose("Stay connected in the background", "Disconnect in the background");
        Lc2Run.waitForOnScreen(ann.main, "Disconnect in the background");
        assertFalse(ApplicationRepoImpl.getInstance().isBackground());
    }

    @Test
    public void ticketsCountOpensTheTicketsDashboard() throws Exception {
        // The row's text carries the ticket count, so the test waits for the text with 1 before
        // tapping it.
        bobFilesATicket();
        Lc2Run.waitForOnScreen(ann.main, "Open tickets: 1");
        tap("Open tickets: 1");
        Uri page = opened();
        assertEquals("/tickets/dashboard", page.getPath());
        assertEquals("ann@example.com", page.getQueryParameter("login"));
        // The ticket query parameter must be one of the login tickets the server issued for Ann,
        // which ties the opened page to a real login.
        assertTrue(ann.run.ann.loginTickets.containsKey(page.getQueryParameter("ticket")));
    }

    @Test
    public void dashboardOpensWithALoginTicket() {
        tap("Dashboard");
        Uri page = opened();
        // The host is passed as the failure message, so a failing run shows which host was opened.
        assertTrue(page.getHost(), page.getHost().startsWith("dashboard."));
        assertTrue(ann.run.ann.loginTickets.containsKey(page.getQueryParameter("ticket")));
    }

    @Test
    public void theVersionRowListsTheLibraries() {
        tap("Version 3.2.11.0");
        LibrariesListActivityImpl libraries = ann.started(LibrariesListActivityImpl.class);
        WebView page = libraries.findViewById(R.id.libraries_list_webview);
        // Robolectric's WebView shadow records the last URL loaded, so the page never has to
        // render for this check.
        assertEquals("file:///android_asset/doc_libraries.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void supportChatOpensTheChatWindow() {
        tap("Chat with support");
        ChatWindowActivity support = ann.started(ChatWindowActivity.class);
        // The support chat is expected to open for group 88, passed as an intent extra.
        assertEquals("88", support.getIntent().getStringExtra(ChatWindowActivity.KEY_GROUP_ID));
        assertTrue(Lc2Run.find(support.getWindow().getDecorView(), ChatWindowView.class) != null);
    }

    @Test
    public void annLogsOut() {
        tap("Log out");
        AnnAtWork.confirm();
        Lc2Run.waitFor("Ann gone from the gateway", () -> !ann.run.ann.connected());
        // Logging out is expected to remove every push registration Ann had at the server.
        assertTrue(ann.run.ann.pushRegistrations.isEmpty());
        Lc2Run.waitFor("the main tabs closed", ann.main::isFinishing);
    }

    /** The page the program opened in the browser. */
    private static Uri opened() {
        // AnnAtWork.startedWith returns the intent started with ACTION_VIEW; its data is the page
        // URI that the tests inspect.
        Intent view = AnnAtWork.startedWith(Intent.ACTION_VIEW);
        return view.getData();
    }

    /** Bob, in his own app, files an unassigned ticket through the REST API. */
    private void bobFilesATicket() throws Exception {
        // Sends a POST to the server's tickets endpoint with HTTP Basic auth made from Bob's login
        // and API key, Base64-encoded as UTF-8 bytes.
        HttpURLConnection post = (HttpURLConnection) new URL(ann.run.server.apiAddress() + "/tickets").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (ann.run.bob.login + ":" + ann.run.bob.apiKey).getBytes(StandardCharsets.UTF_8)));
        try (OutputStream body = post.getOutputStream()) {
            // The body is form-encoded: %5B, %5D and %40 are the URL encodings of [, ] and @, so
            // the field is requester[mail] and the subject is Refund.
            body.write("requester%5Bmail%5D=lee%40example.com&subject=Refund".getBytes(StandardCharsets.UTF_8));
        }
        // Asking for the response code sends the request; any status other than 200 fails the test
        // before any screen check.
        assertEquals(200, post.getResponseCode());
    }
}
