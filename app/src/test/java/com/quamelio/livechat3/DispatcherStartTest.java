/*
 * These tests start the current program's launcher without a server behind it and follow the
 * activities it starts. Each test first writes its settings, such as static URLs or stored
 * preferences. It then relaunches, so the application's onCreate runs with those settings, and
 * then starts the dispatcher from the launcher intent. The intent the dispatcher starts next is
 * read from the shadowed application, and its extras are checked along with the stored repo state.
 */
package com.quamelio.livechat3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quamelio.R;
import com.quamelio.livechat3.api.LC3ApplicationRepoImpl;
import com.quamelio.livechat3.api.retorfit.AccountsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The current program's start and the dispatcher's branches that need no server.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatcherStartTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void freshInstallLandsOnSmartClientAccountsPage() throws Exception {
        // This is set before the relaunch, so the smart client is pointed at this URL when the
        // program starts.
        AccountsClient.accountsUrl = "http://127.0.0.1:8089";
        AppStart.relaunch();
        AppStart.launch(AppStart.launcherIntent());
        // The dispatcher of a fresh install starts the smart client's main activity.
        Intent next = AppStart.started();
        assertEquals(com.quamelio.smartclient.ui.views.MainActivityImpl.class.getName(), next.getComponent().getClassName());

        // Only create() runs before the URL is read, so the web view's first load is what gets
        // checked.
        ActivityController<com.quamelio.smartclient.ui.views.MainActivityImpl> controller =
                Robolectric.buildActivity(com.quamelio.smartclient.ui.views.MainActivityImpl.class, next).create();
        com.quamelio.smartclient.ui.views.MainActivityImpl smartClient = controller.get();
        WebView webView = smartClient.findViewById(com.quamelio.smartclient.R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        controller.start().resume();
        System.out.println("SmartClient screen: web app at " + url + ", connection error shown: "
                + (smartClient.findViewById(com.quamelio.smartclient.R.id.connection_error_view).getVisibility() == View.VISIBLE));
        // The expected value is the accounts URL with "?state=mobile" added to it.
        assertEquals("http://127.0.0.1:8089?state=mobile", url);
    }

    @Test
    public void rememberedAgentIsShownAndForgotten() throws Exception {
        // A remembered email and a smart-client token are stored before the start, so the
        // dispatcher shows the remembered agent.
        context().getSharedPreferences(LC3ApplicationRepoImpl.SHARED_PREFERENCES_NAME, 0).edit()
                .putString("remembered_agent_email", "ann@example.com")
                .putString("smart_client_access_token", "sc-token").commit();
        AppStart.relaunch();
        MainDispatcherActivity dispatcher = AppStart.launch(AppStart.launcherIntent());
        View remembered = dispatcher.findViewById(R.id.remembered_user_view);
        assertEquals(View.VISIBLE, remembered.getVisibility());
        assertEquals("ann@example.com", ((TextView) dispatcher.findViewById(R.id.remembered_user_email)).getText().toString());

        // Forgetting the agent restarts the smart client with its cookie-clearing flag set. It
        // also resets the stored version to -1 and drops the remembered email.
        dispatcher.findViewById(R.id.remembered_user_forget_button).performClick();
        Intent next = AppStart.started();
        assertEquals(com.quamelio.smartclient.ui.views.MainActivityImpl.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("com.quamelio.smartclient.clear_cookies", false));
        assertEquals(-1, LC3ApplicationRepoImpl.getInstance().getLiveChatVersion());
        assertEquals(null, LC3ApplicationRepoImpl.getInstance().getRememberedAgentEmail());
    }

    @Test
    public void rememberedAgentLogsInToTheWebApp() throws Exception {
        // The web app's base URL is static; the login button builds on it.
        MainDispatcherPresenter.appUrl = "http://127.0.0.1:8089";
        context().getSharedPreferences(LC3ApplicationRepoImpl.SHARED_PREFERENCES_NAME, 0).edit()
                .putString("remembered_agent_email", "ann@example.com")
                .putString("smart_client_access_token", "sc-token").commit();
        AppStart.relaunch();
        MainDispatcherActivity dispatcher = AppStart.launch(AppStart.launcherIntent());
        dispatcher.findViewById(R.id.remembered_user_login_button).performClick();
        // The URL given to the next screen is the base URL followed by "/#access_token=" and the
        // stored token.
        assertEquals("http://127.0.0.1:8089/#access_token=sc-token", AppStart.started().getStringExtra("extra_web_url"));
    }
}
