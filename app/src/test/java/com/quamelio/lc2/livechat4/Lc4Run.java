package com.quamelio.lc2.livechat4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.foundation.api.repo.CannedRepoImpl;
import com.quamelio.lc2.livechat2.LC2AppEventsListener;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat4.api.LC4WebSocketImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4BroadcastRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4ContextRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4RequestRepoImpl;
import com.quamelio.lc2.livechat4.api.request.LoginRequest;
import com.quamelio.lc2.livechat4.api.retrofit.AuthenticationClient;
import com.quamelio.lc2.livechat4.ui.activities.LC4MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.lc4server.Lc4Server;

/**
 * Runs LC4 against its stand-in: the settings point the program at it, an agent signs in and the
 * LC4 socket opens as a login would, and the host activity starts from its intent.
 */
public class Lc4Run {

    public static Lc4Server server;

    /** A fresh stand-in state with one agent, Ann, and the program pointed at it; Ann's id. */
    public static String start() throws Exception {
        clear();
        if (server == null) {
            server = new Lc4Server();
            server.start();
        }
        server.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("LcPrefs", 0).edit()
                .putString("lc4_api_url", server.apiUrl()).putString("lc4_sso_url", server.apiUrl()).commit();
        return server.addAgent("ann@example.com", "secret", "Ann Lee");
    }

    /** The program started, its socket closed and its LC4 repos empty. */
    public static void clear() {
        LiveChatApplication.getInstance().init(RuntimeEnvironment.getApplication(), new LC2AppEventsListener() {
            public boolean isUsingLiveChat2() { return false; }
            public void onInvalidTokenLoginError() { }
            public void onLC2UserLoggedOut(Activity activity) { }
            public void onUserMigratingToLC3(Activity activity, String organizationId, String groupId) { }
        });
        SocketWrapperImpl.getInstance().disconnect();
        LC4ContextRepoImpl.getInstance().clear();
        LC4EntitiesRepoImpl.getInstance().clear();
        LC4RequestRepoImpl.getInstance().clear();
        LC4BroadcastRepoImpl.getInstance().clear();
        CannedRepoImpl.getInstance().clear();
    }

    /** Signs in through the sign-in API, then opens the LC4 socket and waits for the contexts. */
    public static void signIn() {
        AuthenticationClient.INSTANCE.signIn(new LoginRequest("ann@example.com", "secret")).toBlocking().first();
        SocketWrapperImpl.getInstance().setConfiguration(server.socketUrl(), new LC4WebSocketImpl());
        SocketWrapperImpl.getInstance().connect();
        waitFor("contexts", () -> LC4ContextRepoImpl.getInstance().hadContextInit().toBlocking().first());
    }

    public static LC4MainActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LC4MainActivity.class);
        LC4MainActivity host = Robolectric.buildActivity(LC4MainActivity.class, intent).setup().get();
        idle();
        return host;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("waited for " + what);
                idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The texts the visible views show. */
    public static List<String> screen(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && (view.getWidth() > 0 || !(view.getParent() instanceof ViewGroup))) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0)
                texts.add(((TextView) view).getText().toString());
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    texts.addAll(screen(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Clicks the nearest clickable view around the visible text. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null)
            throw new AssertionError("no " + text + " in " + screen(activity));
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** Clicks the visible view with this id. */
    public static void click(Activity activity, int id) {
        visible(activity, id).performClick();
        idle();
    }

    public static View visible(Activity activity, int id) {
        return find(activity.getWindow().getDecorView(), id);
    }

    private static View find(View view, Object textOrId) {
        if (view.getVisibility() != View.VISIBLE || (view.getWidth() == 0 && view.getParent() instanceof ViewGroup))
            return null;
        if (textOrId.equals(view.getId()) || view instanceof TextView && textOrId.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), textOrId);
                if (found != null)
                    return found;
            }
        return null;
    }

    public static List<String> screen(Activity activity) {
        return screen(activity.getWindow().getDecorView());
    }
}
