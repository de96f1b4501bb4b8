/*
 * Exercises login and connection handling of the program through its real screens against the test
 * chat server. Each test starts a fresh server holding Anna's and Bob's accounts and launches the
 * program pointed at it; teardown logs out, pauses opened screens and stops the server. Tests sign
 * in through the launcher, then check the profile and contact models, the server's online flags,
 * error dialogs, the application's blocked flag, or registration results. errorShown reads and
 * dismisses one error dialog so several refusals can be checked in one test.
 */
package com.quamelio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;

import com.quamelio.LegacyRun;
import com.quamelio.OtherOperator;
import com.quamelio.R;
import com.quamelio.commmunication.Transport;
import com.quamelio.model.ContactListModel;
import com.quamelio.model.MyProfileModel;
import com.quamelio.tools.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import stubs.legacyserver.LegacyChatServer;

/**
 * Logging in, its refusals, being logged out remotely, logging out and reconnecting, against the
 * chat server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private LegacyRun run;
    private LegacyChatServer.Operator anna;

    @Before
    public void start() throws Exception {
        // Must come first: it starts the server that addOperator and launch rely on.
        run = new LegacyRun();
        anna = run.server.addOperator("anna@example.com", "secret1", "Anna Smith");
        run.server.addOperator("bob@example.com", "secret2", "Bob Jones");
        run.launch();
    }

    @After
    public void stop() throws Exception {
        run.close();
    }

    private Main logInAsAnna() {
        run.logIn("anna@example.com", "secret1");
        return LegacyRun.started(Main.class);
    }

    /**
     * The login progress dialog can be the latest dialog too, so it is skipped; after reading the
     * message, the dialog is dismissed and the shadow's dialog record reset so the next call
     * cannot return this same dialog.
     */
    private String errorShown() {
        LegacyRun.waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowDialog.reset();
        return message;
    }

    /** The registration form, opened from the login screen and filled in for Carl. */
    private Registration carlsRegistration() {
        // Both password fields get the same value so the form's own check passes and the request
        // reaches the server.
        run.login.findViewById(R.id.register).performClick();
        Registration registration = LegacyRun.started(Registration.class);
        LegacyRun.type(registration, R.id.fullNameEditTextReg, "Carl Young");
        LegacyRun.type(registration, R.id.emailEditTextReg, "carl@example.com");
        LegacyRun.type(registration, R.id.passwordEditTextReg, "carl123");
        LegacyRun.type(registration, R.id.repeatPasswordEditTextReg, "carl123");
        return registration;
    }

    @Test
    public void goodPasswordOpensTheMainScreenWithProfileAndOperators() {
        Main main = logInAsAnna();
        // Printed only for the test log; the assertions follow.
        System.out.println("Main screen: " + LegacyRun.screen(main.getWindow().getDecorView()));
        assertEquals("Anna", MyProfileModel.getInstance().getNick());
        assertEquals(anna.liveChatId, MyProfileModel.getInstance().getLiveChatId());
        // Bob's display name must reach the contact list, looked up by the live chat id the server
        // gave his account.
        assertEquals("Bob Jones", ContactListModel.getInstance().getContactWithLiveChatId(
                run.server.operators.get("bob@example.com").liveChatId).getName());
        // Tab index 1 shows the operators, so Bob's name must be among the visible texts after
        // switching.
        main.getTabHost().setCurrentTab(1);
        System.out.println("Operators tab: " + LegacyRun.screen(main.getWindow().getDecorView()));
        assertTrue(LegacyRun.screen(main.getWindow().getDecorView()).contains("Bob Jones"));
        assertTrue(anna.online());
        assertNotNull("the connection's service runs in the foreground",
                org.robolectric.Shadows.shadowOf(Transport.getInstance()).getLastForegroundNotification());
    }

    /**
     * The same launcher is reused; each server setting is undone before the next attempt, so
     * exactly one cause of refusal applies each time: wrong password gives error1, no rights
     * error5, an expired licence error6, and a limit of 0 operators error8.
     */
    @Test
    public void refusalsShowTheirErrors() {
        run.logIn("anna@example.com", "wrong");
        assertEquals(run.login.getString(R.string.error1), errorShown());

        anna.noRights = true;
        run.logIn("anna@example.com", "secret1");
        assertEquals(run.login.getString(R.string.error5), errorShown());

        anna.noRights = false;
        run.server.expiredLicences.add(anna.licence);
        run.logIn("anna@example.com", "secret1");
        assertEquals(run.login.getString(R.string.error6), errorShown());

        run.server.expiredLicences.clear();
        run.server.maxOperators.put(anna.licence, 0);
        run.logIn("anna@example.com", "secret1");
        assertEquals(run.login.getString(R.string.error8), errorShown());
        // After the last refusal Anna is not online on the server.
        assertFalse(anna.online());
    }

    @Test
    public void anotherLoginElsewhereLogsThisOneOut() throws Exception {
        Main main = logInAsAnna();
        // A second login to Anna's account from another client makes the program show error7 and
        // finish its main screen.
        OtherOperator elsewhere = new OtherOperator(run.server.port(), "anna@example.com", MD5.computeMD5("secret1"));
        assertEquals(run.login.getString(R.string.error7), errorShown());
        assertTrue(main.isFinishing());
        elsewhere.close();
    }

    @Test
    public void logOutFromTheExitDialogStaysLoggedOut() throws Exception {
        logInAsAnna();
        Chats chats = Chats.getInstance();
        // Back on the chats screen opens the exit dialog, whose positive button logs out.
        chats.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LegacyRun.waitFor("logged out", () -> !anna.online());
        assertNull(MyProfileModel.getInstance().getNick());
        // Four seconds with no new login shows that a deliberate logout is not followed by a
        // reconnect.
        Thread.sleep(4000);
        assertFalse("no reconnect after logging out", anna.online());
    }

    @Test
    public void reconnectsAfterTheServerDropsTheConnection() {
        Main main = logInAsAnna();
        // While the connection is down the application reports blocked; both waits must pass, so
        // it must first block and later unblock with Anna online again.
        run.server.dropConnections();
        LegacyRun.waitFor("controls blocked", () -> ((LcApplication) main.getApplication()).getBlocked());
        LegacyRun.waitFor("logged in again", () -> anna.online() && !((LcApplication) main.getApplication()).getBlocked());
        assertEquals("Anna", MyProfileModel.getInstance().getNick());
    }

    @Test
    public void serverSettingsLeftToDefaultLogInThroughTheServerLookup() {
        // The server settings screen is reached from the launcher's options menu item.
        org.robolectric.Shadows.shadowOf(run.login).clickMenuItem(run.login.MENU_ID_SERVER);
        Settings settings = LegacyRun.started(Settings.class);
        settings.findViewById(R.id.defaultButton).performClick();
        settings.findViewById(R.id.createButton).performClick();
        // The default button followed by the create button leaves the stored server address empty,
        // so sign-in has to go through the lookup address set at launch.
        assertEquals("", settings.getSharedPreferences(Login.PREFS_NAME, 0).getString("server", null));

        // An unknown login through the lookup still gets error1 and leaves Anna offline; Anna's
        // own login then succeeds.
        run.logIn("nobody@example.com", "secret1");
        assertEquals(run.login.getString(R.string.error1), errorShown());
        assertFalse(anna.online());
        logInAsAnna();
        assertTrue(anna.online());
    }

    @Test
    public void registerCreatesAnAccountOnceForAnEmail() {
        // The first pass must end in the registration_ok message and the second, with the same
        // email, in email_exists; the expected texts are looked up by resource name.
        for (String expected : new String[] { "registration_ok", "email_exists" }) {
            Registration registration = carlsRegistration();
            registration.findViewById(R.id.createButton).performClick();
            LegacyRun.waitFor(expected, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && registration.getString(registration.getResources().getIdentifier(expected, "string", "com.quamelio"))
                            .equals(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
            ShadowDialog.reset();
        }
        // Registration stores the new login in the launcher's preferences.
        assertEquals("carl@example.com", run.login.getSharedPreferences(Login.PREFS_NAME, 0).getString("login", ""));
        // Two submissions created one account: Anna, Bob and Carl.
        assertEquals(3, run.server.operators.size());
        run.login.onActivityResult(505, 0, null);
        // Nothing is typed here, so sign-in uses what the launcher holds after registration, and
        // the test expects Carl's account to come online.
        run.login.findViewById(R.id.signin).performClick();
        LegacyRun.started(Main.class);
        assertTrue(run.server.operators.get("carl@example.com").online());
    }

    @Test
    public void registrationAnswersWhenTheServerLookupDoesNot() throws Exception {
        // a port on this machine that takes the connection and never answers, closed after 20 s
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // A daemon timer closes the silent socket after 20 seconds even if an assertion fails
        // first.
        new java.util.Timer(true).schedule(new java.util.TimerTask() {
            public void run() {
                try { silent.close(); } catch (java.io.IOException e) { }
            }
        }, 20000);
        // The lookup address points at the silent socket, so a lookup there gets a connection but
        // no answer.
        run.login.getSharedPreferences(Login.PREFS_NAME, 0).edit()
                .putString("gis", "http://127.0.0.1:" + silent.getLocalPort() + "/").commit();
        Registration registration = carlsRegistration();
        registration.findViewById(R.id.createButton).performClick();
        // Checked right after the click: had the click blocked until the socket closed, isClosed
        // would already be true.
        assertFalse("the form waited for the whole lookup", silent.isClosed());
        // The form reports error4 instead of hanging on the unanswered lookup.
        assertEquals(registration.getString(R.string.error4), errorShown());
        silent.close();
    }
}
