/*
 * Drives the main screen's JavaScript bridge handlers through Page, which calls each handler on a
 * separate thread and then idles the main looper, so any UI work the handler posted has run before
 * the assertions. The @Before method relaunches the program with Page.launch, so each test starts
 * from a newly opened screen. Answers to the page are read back as the last script the app
 * evaluated in the WebView. Intents the app starts are read through AppStart.started.
 */
package com.quamelio.smartclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.livechatinc.inappchat.ChatWindowView;
import com.quamelio.livechat3.AppStart;
import com.quamelio.livechat3.api.LC3ApplicationRepoImpl;
import com.quamelio.livechat3.api.retorfit.AccountsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The page calls each JS-bridge handler; the app's answers reach it through evaluateJavascript.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeHandlersTest {

    private Page page;

    @Before
    public void openSmartClient() throws Exception {
        // The accounts address is a static field, so it has to be set before Page.launch opens the
        // screen that reads it.
        AccountsClient.accountsUrl = "http://127.0.0.1:8089";
        page = Page.launch();
    }

    @Test
    public void progressIsShownAndHidden() throws Exception {
        View progress = page.activity.findViewById(R.id.progress);
        // showProgress and hideProgress take no JSON, so null is passed as the argument.
        page.call("showProgress", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        page.call("hideProgress", null);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void initiatedPageGetsTheAppVersion() throws Exception {
        // initiated is sent before the version is asked for. The answer is a JSON object passed to
        // App.mobileBridge.appVersion, the same wrapper form the other answers to the page use.
        page.call("initiated", null);
        page.call("requestAppVersion", null);
        assertEquals("App.mobileBridge.appVersion({\"version\":\"3.2.11\",\"name\":\"Operator\",\"platform\":\"android\"})", page.script());
    }

    @Test
    public void pushStatusAndSettings() throws Exception {
        // The answer puts the notification status and the current Firebase token together in one
        // JSON argument.
        page.call("requestPushMessageStatus", null);
        assertEquals("App.mobileBridge.handlePushMessageStatusReceived({\"status\":\"enabled\",\"fcm\":\"stand-in-fcm-token\"})", page.script());

        // This handler leaves the page for the system's app-details screen of this package, so the
        // check reads the started intent rather than the evaluated script.
        page.call("presentPushMessagesSettings", null);
        Intent settings = AppStart.started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.quamelio", settings.getDataString());
    }

    @Test
    public void statusBarTakesThePagesColour() throws Exception {
        // The colour arrives as a hex string in JSON and is applied to a tint view. The test
        // expects that view to be the last child of the window's decor view, so a view added after
        // it would make the lookup pick the wrong one.
        page.call("updateStatusBar", "{\"backgroundColor\":\"#336699\"}");
        ViewGroup decor = (ViewGroup) page.activity.getWindow().getDecorView();
        View tint = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) tint.getBackground()).getColor());
    }

    @Test
    public void linksOpenOutsideOrInThePage() throws Exception {
        // With useExternalBrowser true the link opens in a Custom Tab, recognised by its toolbar
        // colour extra, instead of in the WebView.
        page.call("openLink", "{\"url\":\"https://docs.example.org/help\",\"useExternalBrowser\":true}");
        Intent tab = AppStart.started();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://docs.example.org/help", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.TOOLBAR_COLOR"));

        // With useExternalBrowser false the link loads in the WebView itself, so Page.url reports
        // it as the shown page.
        page.call("openLink", "{\"url\":\"http://127.0.0.1:8089/reports\",\"useExternalBrowser\":false}");
        assertEquals("http://127.0.0.1:8089/reports", page.url());
    }

    @Test
    public void agentInfoIsRemembered() throws Exception {
        // The avatar arrives protocol-relative, starting with two slashes, and is remembered with
        // https: prefixed. Storing the agent also sets the version to 3.
        page.call("updateAgentInfo", "{\"userInfo\":{\"login\":\"ann@example.com\",\"avatar\":\"//cdn.example.org/ann.png\"}}");
        LC3ApplicationRepoImpl repo = LC3ApplicationRepoImpl.getInstance();
        assertEquals(3, repo.getLiveChatVersion());
        assertEquals("ann@example.com", repo.getRememberedAgentEmail());
        assertEquals("https://cdn.example.org/ann.png", repo.getRememberedAgentAvatar());
    }

    @Test
    public void supportChatOpensAndHides() throws Exception {
        ChatWindowView chat = page.activity.findViewById(R.id.support_chat_window);
        // initializeSupportChat runs first so the chat view is set up before the show and hide
        // handlers act on it.
        page.call("initializeSupportChat", "{\"license\":\"1001\",\"group\":\"2\",\"name\":\"Ann\",\"email\":\"ann@example.com\",\"customVariables\":{}}");
        assertTrue(chat.isInitialized());
        page.call("showSupportChat", null);
        assertEquals(View.VISIBLE, chat.getVisibility());
        page.call("hideSupportChat", null);
        assertEquals(View.GONE, chat.getVisibility());

        // Back while the chat is visible hides the chat and is consumed, so the activity keeps
        // running instead of finishing.
        page.call("showSupportChat", null);
        page.activity.onBackPressed();
        assertEquals(View.GONE, chat.getVisibility());
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void backIsOfferedToThePageFirst() throws Exception {
        // Back is first offered to the page as a script; the activity decides only once the page's
        // answer arrives through the evaluation callback.
        page.activity.onBackPressed();
        assertEquals("App.mobileBridge.onBackPressed()", page.script());
        // An answer of true means the page handled back, so the activity stays open.
        page.answer("true");
        assertFalse(page.activity.isFinishing());

        page.activity.onBackPressed();
        // A null answer lets back fall through to the default, which finishes the activity.
        page.answer("null");
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void signedOutPageResetsTheVersionAndCloses() throws Exception {
        // The version is set to 3 first so that the reset to -1 can be seen.
        LC3ApplicationRepoImpl.getInstance().setLiveChatVersion(3);
        page.call("onSignedOut", null);
        assertEquals(-1, LC3ApplicationRepoImpl.getInstance().getLiveChatVersion());
        assertTrue(page.activity.isFinishing());
    }
}
