/*
 * These tests launch the current program against an Lc2Server and check the routes into LC2's main
 * tabs and the error routes. Before each test a new Lc2Run starts the server with one licence and
 * two agents, stores its addresses in the settings and relaunches the program. After each test it
 * disconnects, logs out, pauses the screens it created and stops the server. A test starts the
 * launcher, either with a token intent or after writing stored preferences, then creates or
 * inspects the activities the program starts next, waiting up to twenty seconds for each.
 */
package com.quamelio.livechat3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.quamelio.R;
import com.quamelio.lc2.livechat2.ui.activities.MainActivityImpl;
import com.quamelio.lc2.livechat2.ui.activities.MigrationActivityImpl;
import com.quamelio.livechat3.api.LC3ApplicationRepoImpl;
import com.quamelio.smartclient.MainThreadCallbacks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's ways into LC2 against the stand-ins: a token handed over, a stored token, legacy
 * credentials through the accounts API, and the login errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainThreadCallbacks.class, instrumentedPackages = "retrofit2")
public class LaunchJobsTest {

    /**
     * Used to wait for the smart client's start intent when a login fails.
     */
    private static final Class<? extends android.app.Activity> SMART_CLIENT = com.quamelio.smartclient.ui.views.MainActivityImpl.class;
    private Lc2Run run;

    @Before
    public void start() throws Exception {
        run = new Lc2Run();
    }

    @After
    public void stop() throws Exception {
        run.close();
    }

    private MainActivityImpl mainTabs() {
        // This creates the main activity from the intent the program started it with, then waits
        // until all three tab labels show.
        MainActivityImpl main = run.started(MainActivityImpl.class);
        Lc2Run.waitForOnScreen(main, "Chats", "Visitors", "Profile");
        return main;
    }

    @Test
    public void aTokenFromTheSmartClientLogsIntoTheMainTabs() {
        run.launchWithToken(run.ann.token);
        System.out.println("Main tabs: " + Lc2Run.screen(mainTabs().getWindow().getDecorView()));
        // A successful login records version 2 and remembers Ann's email.
        assertEquals(2, LC3ApplicationRepoImpl.getInstance().getLiveChatVersion());
        assertEquals("ann@example.com", LC3ApplicationRepoImpl.getInstance().getRememberedAgentEmail());
    }

    @Test
    public void legacyCredentialsMigrateThroughTheAccountsApi() {
        // The legacy login and password are stored where the program reads its old settings.
        Lc2Run.app().getSharedPreferences("LcPrefs", 0).edit().putString("login", "ann@example.com").putString("password", "secret1").commit();
        run.launch(AppStart.launcherIntent());
        mainTabs();
        // After the migration through the accounts API, the stored password is removed.
        assertNull(Lc2Run.app().getSharedPreferences("LcPrefs", 0).getString("password", null));
    }

    @Test
    public void aWrongLegacyPasswordFallsBackToTheSmartClient() {
        Lc2Run.app().getSharedPreferences("LcPrefs", 0).edit().putString("login", "ann@example.com").putString("password", "wrong").commit();
        run.launch(AppStart.launcherIntent());
        Lc2Run.startedIntent(SMART_CLIENT);
        // The wrong password leads to a toast and to the smart client, not to the main tabs.
        assertEquals("Could not log you in. Please log in again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoredTokenLogsInByItself() throws Exception {
        Lc2Run.app().getSharedPreferences(LC3ApplicationRepoImpl.SHARED_PREFERENCES_NAME, 0).edit().putInt("live_chat_version", 2).commit();
        // These settings are written after the constructor's relaunch, so relaunch() below is
        // needed for a start that reads them.
        Lc2Run.app().getSharedPreferences("LcPrefs", 0).edit().putString("accessToken", run.ann.token).putBoolean("autologin", true).commit();
        run.relaunch();
        run.launch(AppStart.launcherIntent());
        mainTabs();
    }

    @Test
    public void aWrongTokenShowsTheErrorAndOpensTheSmartClient() {
        // The server does not accept this token, so the program reports an expired session.
        run.launchWithToken("lc2-forged");
        Lc2Run.startedIntent(SMART_CLIENT);
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMigratedLicenceGoesThroughTheMigrationScreenToTheSmartClient() {
        // A licence version of 3 sends the login through the migration screen.
        run.licence.lcVersion = 3;
        run.launchWithToken(run.ann.token);
        MigrationActivityImpl migration = run.started(MigrationActivityImpl.class);
        System.out.println("Migration screen: " + Lc2Run.screen(migration.getWindow().getDecorView()));
        migration.findViewById(R.id.migration_button).performClick();
        // The migration button starts the dispatcher again; launching that intent leads on to the
        // smart client.
        run.launch(Lc2Run.startedIntent(MainDispatcherActivity.class));
        Intent smartClient = Lc2Run.startedIntent(SMART_CLIENT);
        assertEquals("ann@example.com", smartClient.getStringExtra("com.quamelio.smartclient.extra.login"));
        // The smart client receives Ann's email and a sign-in token starting with "lc3-signin-".
        assertEquals(true, smartClient.getStringExtra("com.quamelio.smartclient.extra.lc3_signin_token").startsWith("lc3-signin-"));
    }

    @Test
    public void anUnreachableGatewayShowsTheConnectionErrorUntilReloaded() {
        // An unreachable gateway is stored before launch, so the first connection fails.
        Lc2Run.app().getSharedPreferences("LcPrefs", 0).edit().putString("gateway", "ws://gateway.invalid:1").commit();
        MainDispatcherActivity dispatcher = run.launchWithToken(run.ann.token);
        Lc2Run.waitForOnScreen(dispatcher, "Cannot reach the server. Check your connection.");
        // The working gateway is stored again before the retry, so the reload reaches the server
        // and the main tabs show.
        Lc2Run.app().getSharedPreferences("LcPrefs", 0).edit().putString("gateway", run.server.gatewayAddress()).commit();
        dispatcher.findViewById(R.id.connection_error_button).performClick();
        mainTabs();
    }
}
