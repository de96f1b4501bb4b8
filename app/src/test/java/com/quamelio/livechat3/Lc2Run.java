package com.quamelio.livechat3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quamelio.lc2.compkit.view.bottombar.BottomBar;
import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.foundation.api.TransportService;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.ui.activities.MainActivityImpl;
import com.quamelio.livechat3.api.retorfit.AccountsClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import stubs.lc2server.Lc2Server;

/**
 * Runs the current program against the LC2 stand-ins as a user would: the settings that point it
 * at this machine, the launcher, the service and the screens the program starts. Two agents of one
 * licence: Ann, who uses the program, and Bob, driven through the stand-in.
 */
public class Lc2Run {

    public final Lc2Server server = new Lc2Server();
    public final Lc2Server.Licence licence;
    public final Lc2Server.Agent ann, bob;
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    public Lc2Run() throws Exception {
        server.start(5);
        licence = server.addLicence("1001");
        server.addGroup(0, "General");
        ann = server.addAgent(licence, "ann@example.com", "secret1", "Ann Lee");
        bob = server.addAgent(licence, "bob@example.com", "secret2", "Bob Jones");
        app().getSharedPreferences("LcPrefs", 0).edit().putString("gateway", server.gatewayAddress())
                .putString("api_url", server.apiAddress()).commit();
        AccountsClient.accountsUrl = server.accountsAddress();
        relaunch();
    }

    /** A new process of the program, with the settings stored so far. */
    public void relaunch() throws Exception {
        // A new process starts with no screens. Emptied without notice: the socket wrapper, kept
        // from an earlier program in this JVM, hears every screen change and reads the program's
        // context, which is null from the relaunch until LC2 starts; a null there ends its watch
        // of the log-in state, and a later log out leaves the socket open.
        Field shown = ApplicationStatusRepo.class.getDeclaredField("currentScreens");
        shown.setAccessible(true);
        ((Set<?>) shown.get(ApplicationStatusRepo.INSTANCE)).clear();
        AppStart.relaunch();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher with this intent. */
    public MainDispatcherActivity launch(Intent intent) {
        ActivityController<MainDispatcherActivity> controller = Robolectric.buildActivity(MainDispatcherActivity.class, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    /** The launcher started as the LOGIN_TO_LC2 action does, with an LC2 token. */
    public MainDispatcherActivity launchWithToken(String token) {
        return launch(new Intent(MainDispatcherActivity.ACTION_LC2_LOGIN).putExtra(MainDispatcherActivity.EXTRA_SECURITY_KEY, token)
                .putExtra(MainDispatcherActivity.EXTRA_LOGGED_IN_WITH_GOOGLE, false));
    }

    /** Runs the main looper and the services the program started until the condition holds, for up to twenty seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null;)
                if (service.getComponent().getClassName().equals(TransportService.class.getName()))
                    Robolectric.buildService(TransportService.class, service).create().startCommand(0, 1);
            try {
                if (Boolean.TRUE.equals(condition.call()))
                    return;
                Thread.sleep(20);
            } catch (Exception e) {
                // not yet
            }
        }
        assertTrue("timed out waiting for " + what, false);
    }

    /** The intent of the next activity of this type the program started. */
    public static Intent startedIntent(Class<? extends Activity> type) {
        waitFor(type.getSimpleName() + " started", () -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            while (next != null && !next.getComponent().getClassName().equals(type.getName())) {
                shadowOf(app()).getNextStartedActivity();
                next = shadowOf(app()).peekNextStartedActivity();
            }
            return next != null;
        });
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Creates the next activity of this type the program started, with the intent it started it with. */
    public <T extends Activity> T started(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, startedIntent(type));
        screens.add(controller);
        return controller.setup().get();
    }

    /** Logs Ann in with her token as the smart client hands it over; waits for the main tabs. */
    public MainActivityImpl logIn() {
        launchWithToken(ann.token);
        MainActivityImpl main = started(MainActivityImpl.class);
        waitForOnScreen(main, "Chats", "Visitors", "Profile");
        return main;
    }

    /** Taps the main screen's tab at this position (0 chats, 1 visitors, 2 profile). */
    public static void tab(MainActivityImpl main, int position) {
        ((BottomBar) find(main.getWindow().getDecorView(), BottomBar.class)).selectTabAtPosition(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The count a tab's badge shows, or null while it shows none. */
    public static String badge(MainActivityImpl main, String tab) {
        ViewGroup content = (ViewGroup) find(main.getWindow().getDecorView(), BottomBar.class);
        List<String> bar = screen(content.getChildAt(content.getChildCount() - 1));
        int at = bar.indexOf(tab);
        return at + 1 < bar.size() && bar.get(at + 1).matches("\\d+") ? bar.get(at + 1) : null;
    }

    /** The first visible view of this class, or null. */
    public static View find(View view, Class<?> type) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (type.isInstance(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Waits until the activity's screen shows every one of these texts. */
    public static void waitForOnScreen(Activity activity, String... texts) {
        try {
            waitFor(String.join(", ", texts), () -> screen(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(texts)));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + screen(activity.getWindow().getDecorView()));
        }
    }

    /** The visible view that shows this text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps the row or control that shows this text, as a finger on it would. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text + " on screen", view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible views, an empty field by its hint in brackets. */
    public static List<String> screen(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0)
                texts.add((view instanceof EditText ? "[" + text + "]" : text).toString());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** Disconnects, logs out and stops the stand-ins. */
    public void close() throws Exception {
        SocketWrapperImpl.getInstance().disconnect();
        if (LiveChatApplication.getInstance().isInitialized())
            ApplicationStatusRepo.INSTANCE.loggedOut();
        for (ActivityController<?> screen : screens)
            if (!screen.get().isFinishing())
                screen.pause();
        screens.clear();
        server.stop();
        releaseStaleLogouts();
    }

    /**
     * The program subscribes to the user status once per process; these tests start it once per
     * test in one JVM, so an earlier test's subscriptions hear a log out too and wait, on the
     * parser pool, for their unregistration to be written on a socket that is closed by then.
     * Interrupting those waits frees the pool, as a new process would start with it free.
     */
    private static void releaseStaleLogouts() throws InterruptedException {
        for (long quiet = System.currentTimeMillis() + 300; System.currentTimeMillis() < quiet; Thread.sleep(20))
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
                if (Arrays.toString(thread.getValue()).contains(LiveChatApplication.class.getName() + ".lambda$init")) {
                    thread.getKey().interrupt();
                    quiet = System.currentTimeMillis() + 300;
                }
    }
}
