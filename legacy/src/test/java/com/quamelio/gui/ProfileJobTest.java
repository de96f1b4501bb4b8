/*
 * Drives the Profile tab (index 3 of Main) with Anna logged in, while Bob's OtherOperator client
 * sees what the server forwards to other operators. The first test picks a status from the dialog
 * and submits a status text. It checks the last matching message Bob received, and also the
 * properties stored on Anna's server account. The second test taps two panel links and checks the
 * VIEW intents they start, and how many tickets Anna's account was given.
 */
package com.quamelio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.quamelio.LegacyRun;
import com.quamelio.OtherOperator;
import com.quamelio.R;
import com.quamelio.tools.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.legacyserver.LegacyChatServer;

/**
 * The profile tab: status and status text reach the other operators; panel links carry a ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    private LegacyRun run;
    /**
     * Anna's server account; the tests read its properties, liveChatId and ticket count.
     */
    private LegacyChatServer.Operator anna;
    private OtherOperator bob;
    private Profile profile;

    @Before
    public void start() throws Exception {
        run = new LegacyRun();
        anna = run.server.addOperator("anna@example.com", "secret1", "Anna Smith");
        run.server.addOperator("bob@example.com", "secret2", "Bob Jones");
        bob = new OtherOperator(run.server.port(), "bob@example.com", MD5.computeMD5("secret2"));
        run.launch();
        run.logIn("anna@example.com", "secret1");
        Main main = LegacyRun.started(Main.class);
        main.getTabHost().setCurrentTab(3);
        profile = Profile.getInstance();
    }

    @After
    public void stop() throws Exception {
        bob.close();
        run.close();
    }

    @Test
    public void statusAndStatusTextReachTheOtherOperators() {
        // Tapping the label that shows the current status opens a list dialog; the item at
        // position 1 is then clicked.
        LegacyRun.tap(profile.getWindow().getDecorView(), "Status: Available");
        ListView statuses = ShadowAlertDialog.getLatestAlertDialog().getListView();
        shadowOf(statuses).performItemClick(1);
        // Waits until Bob's last status message has field 3 equal to "1" after item 1 was picked;
        // the null check comes first, because no such message may have arrived yet.
        LegacyRun.waitFor("away", () -> bob.last("IWCS0009R") != null && bob.last("IWCS0009R")[3].equals("1"));
        LegacyRun.waitFor("shown", () -> LegacyRun.screen(profile.getWindow().getDecorView()).contains("Status: Away"));

        EditText text = (EditText) profile.findViewById(R.id.statusET);
        text.setText("Back at 3");
        // Only an ENTER key-down is dispatched, and it is expected to submit the text.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // No null check is needed here: the wait above already saw a status message.
        LegacyRun.waitFor("text", () -> bob.last("IWCS0009R")[4].equals("Back at 3"));
        LegacyRun.waitFor("stored", () -> "Back at 3".equals(anna.properties.get("status_text")));
    }

    @Test
    public void panelLinksOpenWithATicket() {
        for (String link : new String[] { "Chat history", "Control panel" }) {
            LegacyRun.tap(profile.getWindow().getDecorView(), link);
            // peek leaves the intent queued; getNextStartedActivity then takes it, so the next
            // link waits for an intent of its own.
            LegacyRun.waitFor(link, () -> shadowOf(profile).peekNextStartedActivity() != null);
            Intent browser = shadowOf(profile).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            String url = browser.getData().toString();
            assertTrue(url, url.startsWith("https://panel.vendor.example/") && url.contains("op_id=" + anna.liveChatId));
            String ticket = browser.getData().getQueryParameter("ticket");
            // A ticket equal to "null" is what concatenating a null reference into the URL would
            // give, so that value counts as missing.
            assertTrue(url, ticket != null && !ticket.equals("null"));
        }
        // One ticket per link tapped: two links give 2.
        assertEquals(2, anna.tickets);
    }
}
