/*
 * Runs sign-in end to end against the Lc2Server started in setup. Page fetches the accounts page,
 * submits its form and follows redirects through the WebView client. MainThreadCallbacks makes
 * Retrofit answers arrive on the main looper, which Page.await idles. Flags on the licence and
 * agent choose the path: an LC2 licence sends a login intent back to MainDispatcherActivity,
 * version 3 ends on the web app's token URL, and an expired licence shows a toast and reloads the
 * accounts page. Tests that wait on a server answer poll with Page.await instead of asserting at
 * once.
 */
package com.quamelio.smartclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.livechat3.AppStart;
import com.quamelio.livechat3.Lc2Run;
import com.quamelio.livechat3.MainDispatcherActivity;
import com.quamelio.livechat3.api.LC3ApplicationRepoImpl;
import com.quamelio.livechat3.api.retorfit.AccountsClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.lc2server.Lc2Server;

/**
 * Signing in on the accounts page against the stand-in, and the licence check of the token the
 * page hands over: LC2 goes back to the dispatcher, LC3 loads the web app, a licence in another
 * region is asked there, and an error resets the page; then links that leave the web app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainThreadCallbacks.class, instrumentedPackages = "retrofit2")
public class SignInTest {

    /**
     * Recreated for each test, so licence and agent flags set in one test affect only that test.
     */
    private Lc2Server server;
    private Lc2Server.Licence licence;
    private Lc2Server.Agent agent;

    @Before
    public void startStandIn() throws Exception {
        server = new Lc2Server();
        server.start(20);
        licence = server.addLicence("1001");
        agent = server.addAgent(licence, "ann@example.com", "secret", "Ann");
        // The page sends a signed-in agent to the web app on the LC2 hosts' domain, which the app checks.
        server.webAppAddress = MyProfileRepo.API_URL.replace("://api.", "://my.");
        // A static field, so setting it points every screen launched in the test at this server's
        // accounts page.
        AccountsClient.accountsUrl = server.accountsAddress();
        // lastIndexOf(':') keeps the colon, so an API address ending in :8090 yields :8090. The
        // endpoint then becomes the test host name with that same port.
        String port = server.apiAddress().substring(server.apiAddress().lastIndexOf(':'));
        // commit writes synchronously, unlike apply, so the endpoint is stored before any screen
        // reads the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("SMART_CLIENT_PREFS", 0).edit()
                .putString("endpoint", "http://api.lc2.test" + port).commit();
    }

    @After
    public void stopStandIn() throws Exception {
        // Stopped after each test so the next setup can start a fresh server.
        server.stop();
    }

    /**
     * The login intent is started only once the server's answer has come back and the activity
     * finishes, so this waits for finishing before taking the intent.
     */
    private static Intent awaitStarted(Page page) throws Exception {
        Page.await(() -> page.activity.isFinishing());
        return AppStart.started();
    }

    /**
     * The web app's address with the agent's token in the fragment: the URL a version-3 sign-in
     * ends on.
     */
    private String tokenUrl() {
        return server.webAppAddress + "/#access_token=" + agent.token;
    }

    @Test
    public void lc2LicenceGoesBackToTheDispatcher() throws Exception {
        Page page = Page.launch();
        // load returns the accounts page's HTML, and signIn sends that page's hidden fields along
        // with the credentials.
        page.signIn(page.load(), "ann@example.com", "secret");
        Intent back = awaitStarted(page);
        assertEquals(MainDispatcherActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(MainDispatcherActivity.ACTION_LC2_LOGIN, back.getAction());
        assertEquals(agent.token, back.getStringExtra(MainDispatcherActivity.EXTRA_SECURITY_KEY));
        // The default passed is true, so a missing extra fails the assertion instead of passing on
        // the default.
        assertEquals(false, back.getBooleanExtra(MainDispatcherActivity.EXTRA_LOGGED_IN_WITH_GOOGLE, true));

        // The dispatcher logs into LC2 at the stand-in's gateway with that token.
        RuntimeEnvironment.getApplication().getSharedPreferences("LcPrefs", 0).edit()
                .putString("gateway", server.gatewayAddress()).putString("api_url", server.apiAddress()).commit();
        // setup runs create through resume, so the dispatcher acts on the intent at once.
        Robolectric.buildActivity(MainDispatcherActivity.class, back).setup();
        Lc2Run.startedIntent(com.quamelio.lc2.livechat2.ui.activities.MainActivityImpl.class);
        // A version of 2 confirms the dispatcher recorded an LC2 sign-in.
        assertEquals(2, LC3ApplicationRepoImpl.getInstance().getLiveChatVersion());
    }

    @Test
    public void migratedAgentSignsInToTheWebAppAndIsRememberedAfterSigningOut() throws Exception {
        // Version 3 on the licence sends the signed-in agent on to the web app instead of back to
        // the dispatcher.
        licence.lcVersion = 3;
        Page page = Page.launch(AppStart.launcherIntent().setAction("com.quamelio.livechat3.action.MIGRATION_TO_LC3")
                .putExtra("com.quamelio.smartclient.extra.login", "ann@example.com")
                .putExtra("com.quamelio.smartclient.extra.lc3_signin_token", "st-1"));
        // The migration extras become query parameters: the login URL-encoded with @ as %40, the
        // sign-in token as lc3_signin, and state=mobile last.
        assertEquals(server.accountsAddress() + "?email=ann%40example.com&lc3_signin=st-1&state=mobile", page.url());
        String html = page.load();
        // The fetched form is pre-filled with the login from the extras.
        assertTrue(html.contains("value=\"ann@example.com\""));

        page.signIn(html, "ann@example.com", "secret");
        // The token URL is reached by a redirect after the licence check answers on the main
        // looper, so the test polls for it.
        Page.await(() -> tokenUrl().equals(page.url()));
        assertEquals(tokenUrl(), page.url());
        assertEquals(agent.token, LC3ApplicationRepoImpl.getInstance().getSmartClientAccessToken());

        page.call("updateAgentInfo", "{\"userInfo\":{\"login\":\"ann@example.com\",\"avatar\":\"//cdn.example.org/ann.png\"}}");
        // Navigating to the sign-out address ends the session in the same way onSignedOut does
        // through the bridge: the version drops to -1 and the screen finishes.
        page.navigate(server.accountsAddress() + "/signout");
        assertEquals(-1, LC3ApplicationRepoImpl.getInstance().getLiveChatVersion());
        assertTrue(page.activity.isFinishing());

        // A relaunch shows that the agent stored by updateAgentInfo is still remembered after
        // sign-out, because the dispatcher shows the remembered-user view.
        AppStart.relaunch();
        MainDispatcherActivity dispatcher = AppStart.launch(AppStart.launcherIntent());
        assertEquals(View.VISIBLE, dispatcher.findViewById(R.id.remembered_user_view).getVisibility());
    }

    @Test
    public void mailAndOutsideLinksLeaveTheApp() throws Exception {
        licence.lcVersion = 3;
        Page page = Page.launch();
        page.signIn(page.load(), "ann@example.com", "secret");
        Page.await(() -> tokenUrl().equals(page.url()));

        // navigate returns true when the WebView client takes the URL over; a mailto link leaves
        // for a mail app through ACTION_VIEW.
        assertTrue(page.navigate("mailto:support@example.org"));
        Intent mail = AppStart.started();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:support@example.org", mail.getDataString());

        // An outside https link opens in a Custom Tab, recognised by its toolbar colour extra.
        assertTrue(page.navigate("https://docs.example.org/help"));
        Intent tab = AppStart.started();
        assertEquals("https://docs.example.org/help", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.TOOLBAR_COLOR"));

        // A path on the web app's own address stays in the WebView, so nothing is started.
        assertEquals(false, page.navigate(server.webAppAddress + "/chats"));
        assertEquals(null, AppStart.started());
    }

    @Test
    public void licenceInAnotherRegionIsAskedThere() throws Exception {
        licence.lcVersion = 3;
        // With a region set on the licence, the expected outcome is unchanged: the sign-in must
        // still end on the token URL.
        licence.region = "eu";
        Page page = Page.launch();
        page.signIn(page.load(), "ann@example.com", "secret");
        Page.await(() -> tokenUrl().equals(page.url()));
        assertEquals(tokenUrl(), page.url());
    }

    @Test
    public void licenceErrorIsShownAndTheAccountsPageReloaded() throws Exception {
        // An expired licence fails the check. The app shows the server's message as a toast,
        // clears the WebView cache and reloads the accounts page with only state=mobile.
        licence.expired = true;
        Page page = Page.launch();
        page.signIn(page.load(), "ann@example.com", "secret");
        Page.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Licence expired", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(page.webView).wasClearCacheCalled());
        assertEquals(server.accountsAddress() + "?state=mobile", page.url());
    }

    @Test
    public void googleSignInGoesThroughTheAccountsPage() throws Exception {
        agent.googleIdToken = "google-id-1";
        // The account preset on GoogleSignIn carries the same ID token that the server expects for
        // this agent.
        GoogleSignIn.setStandInAccount("ann@example.com", "google-id-1");
        Page page = Page.launch();
        // The WebView client intercepts Google's OAuth page and starts the native sign-in for a
        // result instead.
        page.navigate("https://accounts.google.com/o/oauth2/v2/auth?client_id=web");
        Intent signIn = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        // An empty result intent is enough because the account comes from the GoogleSignIn preset.
        // The app then passes its ID token to the accounts page as google_id_token.
        shadowOf(page.activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertEquals(server.accountsAddress() + "?google_id_token=google-id-1&state=mobile", page.url());

        page.load();
        // As with a password sign-in, the token goes back to the dispatcher, this time flagged as
        // a Google login; the default of false makes a missing flag fail.
        Intent back = awaitStarted(page);
        assertEquals(agent.token, back.getStringExtra(MainDispatcherActivity.EXTRA_SECURITY_KEY));
        assertEquals(true, back.getBooleanExtra(MainDispatcherActivity.EXTRA_LOGGED_IN_WITH_GOOGLE, false));
    }

    @Test
    public void connectionErrorViewReloadsThePage() throws Exception {
        // A host that does not resolve makes Page.load report ERR_HOST_LOOKUP to the WebView
        // client, which shows the error view.
        AccountsClient.accountsUrl = "http://accounts.unresolved.test";
        Page page = Page.launch();
        page.load();
        View error = page.activity.findViewById(R.id.connection_error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        page.activity.findViewById(R.id.connection_error_button).performClick();
        // The retry button reloads the WebView exactly once and hides the error view.
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
        assertEquals(View.GONE, error.getVisibility());
    }
}
