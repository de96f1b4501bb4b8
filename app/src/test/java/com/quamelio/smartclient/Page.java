package com.quamelio.smartclient;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quamelio.livechat3.AppStart;
import com.quamelio.smartclient.api.jsbridge.WebAppInterface;
import com.quamelio.smartclient.ui.views.MainActivityImpl;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The web page's part in a run. Robolectric's WebView runs no JavaScript and fetches nothing, so
 * this does what the page and the WebView would: it follows a link or redirect through the
 * WebView's client (a load the client leaves alone becomes the shown page), calls the bridge's
 * handlers from a thread of its own as the WebView's JavaBridge thread does, and reads and answers
 * the scripts the app evaluates in it.
 */
public final class Page {

    public final ActivityController<MainActivityImpl> controller;
    public final MainActivityImpl activity;
    public final WebView webView;
    private String shown;

    private Page(ActivityController<MainActivityImpl> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.webView = activity.findViewById(R.id.webview);
    }

    /** Relaunches the program, launches the dispatcher and opens the SmartClient screen it starts. */
    public static Page launch(Intent launcherIntent) throws Exception {
        AppStart.relaunch();
        AppStart.launch(launcherIntent);
        return open(AppStart.started());
    }

    public static Page launch() throws Exception {
        return launch(AppStart.launcherIntent());
    }

    /** Opens SmartClient's screen from the intent the program started it with. */
    public static Page open(Intent intent) {
        Page page = new Page(Robolectric.buildActivity(MainActivityImpl.class, intent).create());
        page.url();
        page.controller.start().resume().visible();
        idle();
        return page;
    }

    /** The page the WebView shows: the last URL the app or a navigation loaded, leaving out scripts. */
    public String url() {
        String last = shadow().getLastLoadedUrl();
        if (last != null && !last.startsWith("javascript:")) {
            shown = last;
        }
        return shown;
    }

    /** A link or redirect in the page: the client may take it over; otherwise it becomes the shown page. */
    @SuppressWarnings("deprecation")
    public boolean navigate(String url) {
        WebViewClient client = shadow().getWebViewClient();
        boolean taken = client.shouldOverrideUrlLoading(webView, url);
        if (!taken) {
            shown = url;
            client.onPageStarted(webView, url, null);
        }
        idle();
        return taken;
    }

    /** The page calls a bridge handler, on a thread of its own. */
    public void call(String handler, String json) throws Exception {
        WebAppInterface bridge = (WebAppInterface) shadow().getJavascriptInterface("WebViewJavascriptBridge");
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread javaBridge = new Thread(() -> {
            try {
                bridge.callHandler(handler, json);
            } catch (Throwable t) {
                failure.set(t);
            }
        }, "JavaBridge");
        javaBridge.start();
        javaBridge.join();
        if (failure.get() != null) {
            throw new AssertionError("handler " + handler + " failed", failure.get());
        }
        idle();
    }

    /** The last script the app evaluated in the page. */
    public String script() {
        return shadow().getLastEvaluatedJavascript();
    }

    /** The page's result for the last evaluated script. */
    public void answer(String value) {
        shadow().getLastEvaluatedJavascriptCallback().onReceiveValue(value);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowWebView shadow() {
        return shadowOf(webView);
    }
}
