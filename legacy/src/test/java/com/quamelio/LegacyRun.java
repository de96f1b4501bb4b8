package com.quamelio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.quamelio.commmunication.Transport;
import com.quamelio.gui.Login;
import com.quamelio.gui.Main;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.legacyserver.LegacyChatServer;

/**
 * Runs the legacy program against the chat server stand-in, as a user would: the launcher, the
 * settings that point it at this machine, and the screens the program starts.
 */
public class LegacyRun {

    public final LegacyChatServer server = new LegacyChatServer();
    private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    public Login login;

    public LegacyRun() throws Exception {
        // crash reports are not sent from runs here
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("acra.disable", true).commit();
        server.start(System.getProperty("stub.keystore"), System.getProperty("stub.password"), 2);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Points the program at the stand-in and starts the launcher and the service it starts. */
    public Login launch() {
        app().getSharedPreferences(Login.PREFS_NAME, 0).edit().putString("server", "127.0.0.1")
                .putInt("port", server.port()).putString("gis", server.gisAddress()).commit();
        login = Robolectric.buildActivity(Login.class).setup().get();
        Intent service = shadowOf(app()).getNextStartedService();
        if (service != null && Transport.getInstance() == null)
            Robolectric.buildService(Transport.class, service).create();
        return login;
    }

    /** Types a login and password on the launcher and signs in; waits for the main screen. */
    public void logIn(String user, String password) {
        type(login, R.id.login, user);
        type(login, R.id.password, password);
        login.findViewById(R.id.signin).performClick();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
    public static <T extends Activity> T started(Class<T> type) {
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

    /** The visible text view that shows this text, or null. */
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
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View)
            view = (View) view.getParent();
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the options menu item with this title, as from the menu. */
    public static void menu(Activity activity, String title) {
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                activity.onOptionsItemSelected(menu.getItem(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        assertTrue("no menu item " + title, false);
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

    /** Logs out and stops the stand-in. */
    public void close() throws Exception {
        if (Transport.getInstance() != null)
            Transport.getInstance().logout();
        if (Main.getInstance() != null)
            Main.getInstance().setLoggedIn(false);
        for (ActivityController<?> screen : screens)
            if (!screen.get().isFinishing())
                screen.pause();
        screens.clear();
        server.stop();
    }
}
