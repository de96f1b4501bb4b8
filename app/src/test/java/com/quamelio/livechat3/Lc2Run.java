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

import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.foundation.api.TransportService;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;
import com.quamelio.livechat3.api.LC3ApplicationRepoImpl;
import com.quamelio.livechat3.api.retorfit.AccountsClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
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
        // The program's singletons outlive a test's application: set them to this one, logged out.
        LiveChatApplication.getInstance().init(app(), new LiveChat2AppEventsListener());
        ApplicationStatusRepo.INSTANCE.clearScreenInfo();
        ApplicationStatusRepo.INSTANCE.loggedOut();
        LC4ApplicationRepoImpl.getInstance().setAccessToken("");
        LC4ApplicationRepoImpl.getInstance().setAutoLogin(false);
        LC3ApplicationRepoImpl.getInstance().setLiveChatVersion(-1);
        LC3ApplicationRepoImpl.getInstance().clearRememberedAgent();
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

    /** Runs the main looper and the services the program started until the condition holds, for up to ten seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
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

    /** Creates the next activity the program started, with the intent it started it with. */
    public <T extends Activity> T started(Class<T> type) {
        waitFor(type.getSimpleName() + " started", () -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            while (next != null && !next.getComponent().getClassName().equals(type.getName())) {
                shadowOf(app()).getNextStartedActivity();
                next = shadowOf(app()).peekNextStartedActivity();
            }
            return next != null;
        });
        ActivityController<T> controller = Robolectric.buildActivity(type, shadowOf(app()).getNextStartedActivity());
        screens.add(controller);
        return controller.setup().get();
    }

    /** Waits until the activity's screen shows every one of these texts. */
    public static void waitForOnScreen(Activity activity, String... texts) {
        waitFor(String.join(", ", texts) + " on " + activity.getClass().getSimpleName(), () -> {
            List<String> screen = screen(activity.getWindow().getDecorView());
            for (String text : texts)
                if (!screen.contains(text))
                    return false;
            return true;
        });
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
        ApplicationStatusRepo.INSTANCE.loggedOut();
        for (ActivityController<?> screen : screens)
            if (!screen.get().isFinishing())
                screen.pause();
        screens.clear();
        server.stop();
    }
}
