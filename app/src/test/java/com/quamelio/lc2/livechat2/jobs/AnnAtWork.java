package com.quamelio.lc2.livechat2.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quamelio.lc2.foundation.api.repo.ApplicationRepoImpl;
import com.quamelio.lc2.foundation.api.repo.CannedRepoImpl;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.GroupsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.ui.activities.ConversationActivity;
import com.quamelio.lc2.livechat2.ui.activities.MainActivityImpl;
import com.quamelio.livechat3.Lc2Run;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.lc2server.Lc2Server;

/**
 * Ann's hands on the program for the job tests: she logs in with her token through the launcher,
 * opens a chat from the chats tab, types, picks menu items and answers dialogs.
 */
class AnnAtWork {

    final Lc2Run run;
    MainActivityImpl main;
    private boolean away;
    final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    AnnAtWork() throws Exception {
        run = new Lc2Run();
        // A new process starts with empty repos; an earlier test's chats and visitors are forgotten.
        CannedRepoImpl.getInstance().clear();
        VisitorsRepo.INSTANCE.clearModel();
        AgentsRepo.INSTANCE.clearModel();
        MyProfileRepo.INSTANCE.clearModel();
        ChatsRepo.INSTANCE.clear();
        GroupsRepo.INSTANCE.clearModel();
        Field settings = ApplicationRepoImpl.class.getDeclaredField("INSTANCE");
        settings.setAccessible(true);
        settings.set(null, null);
    }

    /** Logs Ann in from the launcher and waits for the main tabs. */
    MainActivityImpl logIn() {
        run.launchWithToken(run.ann.token);
        main = started(MainActivityImpl.class);
        Lc2Run.waitForOnScreen(main, "Chats", "Visitors", "Profile");
        return main;
    }

    /** A visitor who arrives and starts a chat that goes to Ann. */
    Lc2Server.Visitor visitorChats(String name) {
        Lc2Server.Visitor visitor = run.server.visitorArrives(name, "http://shop.example/");
        run.server.visitorStartsChat(visitor.id);
        return visitor;
    }

    /** Taps the visitor's row on the chats tab, once it shows these texts too, and opens the conversation it starts. */
    ConversationActivity openChat(String name, String... shown) {
        Lc2Run.waitForOnScreen(main, name);
        Lc2Run.waitForOnScreen(main, shown);
        Lc2Run.tap(main.getWindow().getDecorView(), name);
        return started(ConversationActivity.class);
    }

    /** The next activity intent the program started with this action, such as a page for the browser. */
    static Intent startedWith(String action) {
        Lc2Run.waitFor(action + " started", () -> {
            Intent next;
            while ((next = shadowOf(Lc2Run.app()).peekNextStartedActivity()) != null && !action.equals(next.getAction()))
                shadowOf(Lc2Run.app()).getNextStartedActivity();
            return next != null;
        });
        return shadowOf(Lc2Run.app()).getNextStartedActivity();
    }

    /** Creates the next activity of this type the program started, with the intent it started it with. */
    <T extends Activity> T started(Class<T> type) {
        ActivityController<T> screen = Robolectric.buildActivity(type, Lc2Run.startedIntent(type));
        screens.add(screen);
        return screen.setup().get();
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void menu(Activity activity, int item) {
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the visible list under root, as a finger would, until a row shows this text. */
    static void scrollTo(View root, String text) {
        RecyclerView list = (RecyclerView) Lc2Run.find(root, RecyclerView.class);
        for (int i = 0; i < 20 && Lc2Run.find(root, text) == null; i++) {
            list.scrollBy(0, 200);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the row of a list view that shows this text. */
    static void tapRow(View root, String text) {
        View row = Lc2Run.find(root, text);
        assertTrue("no " + text + " on screen", row != null);
        while (!(row.getParent() instanceof AdapterView))
            row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the activity's menu shows this item now. */
    static boolean menuShows(Activity activity, int item) {
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getOptionsMenu().findItem(item).isVisible();
    }

    /** The dialog on screen. */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Answers the dialog on screen with its positive button. */
    static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ann presses Home: the main screen stops and the system reports the UI hidden. */
    void home() {
        screens.get(0).pause().stop();
        away = true;
        Lc2Run.app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the screens Ann opened, so that nothing of them hears the next test's program. */
    void close() throws Exception {
        for (ActivityController<?> screen : screens)
            (screen.get() == main && away ? screen : screen.pause().stop()).destroy();
        run.close();
    }
}
