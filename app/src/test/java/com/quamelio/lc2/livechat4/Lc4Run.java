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
import com.quamelio.lc2.foundation.rx.PublishSubject;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat4.api.repos.LC4BroadcastRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4ContextRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4RequestRepoImpl;
import com.quamelio.lc2.livechat4.api.request.LoginRequest;
import com.quamelio.lc2.livechat4.api.retrofit.AuthenticationClient;
import com.quamelio.lc2.livechat4.ui.activities.LC4MainActivity;
import com.quamelio.livechat3.AppStart;
import com.quamelio.livechat3.BaseApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import stubs.lc4server.Lc4Server;

/**
 * Runs LC4 against its stand-in: the settings point the program at it, Ann signs in through the
 * sign-in API (this version has no sign-in screen), and the host activity starts from its intent
 * in a new process, where it starts LC4 itself.
 */
public class Lc4Run {

    public static Lc4Server server;
    /** When a test sets it before open, the clock of the socket wrapper's minute check. */
    public static TestScheduler clock;

    /** A fresh stand-in state with one agent, Ann, and the program pointed at it; Ann's id. */
    public static String start() throws Exception {
        clock = null;
        if (server == null) {
            server = new Lc4Server();
            server.start();
        }
        server.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("LcPrefs", 0).edit()
                .putString("lc4_api_url", server.apiUrl()).putString("lc4_sso_url", server.apiUrl())
                .putString("lc4_socket_url", server.socketUrl()).commit();
        clear();
        return server.addAgent("ann@example.com", "secret", "Ann Lee");
    }

    /** A new process with the LC2 layer started by the program's initialiser, and the LC4 repos empty. */
    public static void clear() throws Exception {
        newProcess();
        BaseApplication.getInstance().initializeLC2Application();
        LC4ContextRepoImpl.getInstance().clear();
        LC4EntitiesRepoImpl.getInstance().clear();
        LC4RequestRepoImpl.getInstance().clear();
        LC4BroadcastRepoImpl.getInstance().clear();
        CannedRepoImpl.getInstance().clear();
    }

    /**
     * Forgets the program's singletons, as a new process starts without them. The status and
     * screen streams start afresh, so the listeners of an earlier program in this JVM, its socket
     * wrapper among them, hear nothing more; that wrapper is disconnected and loses its socket.
     */
    private static void newProcess() throws Exception {
        Field instance = SocketWrapperImpl.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            SocketWrapperImpl.getInstance().disconnect();
            set(SocketWrapperImpl.getInstance(), "liveChatSocket", null);
            instance.set(null, null);
        }
        set(ApplicationStatusRepo.INSTANCE, "userStatusObservable", PublishSubject.createWith(1));
        set(ApplicationStatusRepo.INSTANCE, "screenObservable", PublishSubject.createWith(1));
        AppStart.relaunch();
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Signs in through the sign-in API, which stores the session cookie. */
    public static void signIn() {
        AuthenticationClient.INSTANCE.signIn(new LoginRequest("ann@example.com", "secret")).toBlocking().first();
    }

    /**
     * Starts the host from its intent in a new process; it is shown once the contexts its socket
     * brings are in, as the main looper runs here only while a test waits.
     */
    public static LC4MainActivity open() throws Exception {
        newProcess();
        // the socket wrapper is made as the host starts the program; only its timers take the clock
        if (clock != null)
            RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LC4MainActivity.class);
        ActivityController<LC4MainActivity> host = Robolectric.buildActivity(LC4MainActivity.class, intent).create();
        RxJavaHooks.reset();
        waitFor("contexts", () -> LC4ContextRepoImpl.getInstance().hadContextInit().toBlocking().first());
        host.start().postCreate(null).resume().visible();
        idle();
        return host.get();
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
