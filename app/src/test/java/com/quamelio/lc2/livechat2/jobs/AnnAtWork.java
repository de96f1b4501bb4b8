package com.quamelio.lc2.livechat2.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.quamelio.lc2.livechat2.ui.activities.ConversationActivity;
import com.quamelio.lc2.livechat2.ui.activities.MainActivityImpl;
import com.quamelio.livechat3.Lc2Run;

import org.robolectric.shadows.ShadowDialog;

import stubs.lc2server.Lc2Server;

/**
 * Ann's hands on the program for the job tests: she logs in with her token through the launcher,
 * opens a chat from the chats tab, types, picks menu items and answers dialogs.
 */
class AnnAtWork {

    final Lc2Run run;
    MainActivityImpl main;

    AnnAtWork() throws Exception {
        run = new Lc2Run();
    }

    /** Logs Ann in from the launcher and waits for the main tabs. */
    MainActivityImpl logIn() {
        run.launchWithToken(run.ann.token);
        main = run.started(MainActivityImpl.class);
        Lc2Run.waitForOnScreen(main, "Chats", "Visitors", "Profile");
        return main;
    }

    /** A visitor who arrives and starts a chat that goes to Ann. */
    Lc2Server.Visitor visitorChats(String name) {
        Lc2Server.Visitor visitor = run.server.visitorArrives(name, "http://shop.example/");
        run.server.visitorStartsChat(visitor.id);
        return visitor;
    }

    /** Taps the visitor's row on the chats tab and opens the conversation it starts. */
    ConversationActivity openChat(String name) {
        Lc2Run.waitForOnScreen(main, name);
        Lc2Run.tap(main.getWindow().getDecorView(), name);
        return run.started(ConversationActivity.class);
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

    /** Answers the dialog on screen with its positive button. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void close() throws Exception {
        run.close();
    }
}
