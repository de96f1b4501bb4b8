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

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web page's part in a run. Robolectric's WebView runs no JavaScript and fetches nothing, so
 * this does what the page and the WebView would: it fetches the shown page (a redirect is a
 * navigation, a name that doesn't resolve a host-lookup error), sends the sign-in page's form,
 * follows a link or redirect through the WebView's client (a load the client leaves alone becomes
 * the shown page), calls the bridge's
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
        boolean taken = shadow().getWebViewClient().shouldOverrideUrlLoading(webView, url);
        if (!taken) {
            shown = url;
        }
        idle();
        return taken;
    }

    /** The WebView starts and fetches the shown page; returns its HTML, or null after a redirect or error. */
    @SuppressWarnings("deprecation")
    public String load() throws Exception {
        WebViewClient client = shadow().getWebViewClient();
        client.onPageStarted(webView, url(), null);
        try {
            return follow((HttpURLConnection) new URL(shown).openConnection());
        } catch (UnknownHostException e) {
            client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", shown);
            idle();
            return null;
        }
    }

    /** The user fills in the sign-in page's form and sends it, with the page's hidden fields. */
    public String signIn(String html, String email, String password) throws Exception {
        StringBuilder form = new StringBuilder("email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"));
        Matcher hidden = Pattern.compile("<input name=\"(\\w+)\" type=\"hidden\" value=\"([^\"]*)\"").matcher(html);
        while (hidden.find()) {
            form.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(shown), "/").openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write(form.toString().getBytes("UTF-8"));
        return follow(post);
    }

    private String follow(HttpURLConnection connection) throws Exception {
        connection.setInstanceFollowRedirects(false);
        if (connection.getResponseCode() / 100 == 3) {
            navigate(connection.getHeaderField("Location"));
            return null;
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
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

    /** Runs the main looper until the condition holds (an answer from a server comes back on it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    private ShadowWebView shadow() {
        return shadowOf(webView);
    }
}
