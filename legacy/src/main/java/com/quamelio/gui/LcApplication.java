/*
 * Starts ACRA crash reporting when the process starts and keeps a process-wide blocked flag.
 * blockControls changes the flag and tells the login and conversation screens by setting a code on
 * each existing instance and posting it to that screen's handler.
 */
package com.quamelio.gui;

import android.app.Application;

import com.quamelio.model.ChatsModel;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Application class that sets up crash reporting.
 */
@ReportsCrashes(formKey = "", formUri = "http://www.bugsense.com/api/acra?api_key=YOUR_API_KEY")
public class LcApplication extends Application {
    /**
     * Static, so one value is shared by the whole process; getBlocked reads it through any
     * instance.
     */
    private static boolean blocked = false;

    @Override
    public void onCreate() {
        // The following line triggers the initialization of ACRA
        ACRA.init(this);
        // ACRA is initialised before super.onCreate, so it is active before the rest of
        // application start-up.
        super.onCreate();
    }

    /**
     * Sets the blocked state and notifies the login and conversation screens.
     */
    public static boolean blockControls(boolean block) {
        // Blocking first tries ChatsModel.afterRestart and ignores any exception. It then gives
        // Login error type 11 and Conversation request code 1; unblocking uses 12 and 3 instead. A
        // screen is notified only if its instance exists, and the argument is returned unchanged.
        blocked = block;
        if (block) {
            try {
                ChatsModel.getInstance().afterRestart();
            } catch (Exception ex) {
            }
            if (Login.getInstance() != null) {
                Login.getInstance().setErrorType(11);
                Login.getInstance().handler.post(Login.getInstance());
            }
            if (Conversation.getInstance() != null) {
                Conversation.getInstance().setRequestCode(1);
                Conversation.getInstance().handler.post(Conversation.getInstance());
            }
        } else {
            if (Login.getInstance() != null) {
                Login.getInstance().setErrorType(12);
                Login.getInstance().handler.post(Login.getInstance());
            }
            if (Conversation.getInstance() != null) {
                Conversation.getInstance().setRequestCode(3);
                Conversation.getInstance().handler.post(Conversation.getInstance());
            }
        }
        return block;
    }

    /**
     * Returns whether controls are currently blocked.
     */
    public boolean getBlocked() {
        return blocked;
    }
}
