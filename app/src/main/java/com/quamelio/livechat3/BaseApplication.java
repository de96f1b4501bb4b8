/*
 * On creation it stores itself as a static instance and routes Timber logs to Crashlytics. It then
 * initializes either the LiveChat 2 module or the SmartClient module, based on the version number
 * stored in LC3ApplicationRepoImpl. The two initialize methods are public so activities can bring
 * a module up later. Each one checks the module's initialized flag first, so repeated calls do
 * nothing. The listener handed to each module is created once in the constructor and reused on
 * every init.
 */
package com.quamelio.livechat3;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.livechat3.api.LC3ApplicationRepoImpl;
import com.quamelio.smartclient.SmartClientApplication;

import timber.log.Timber;

public class BaseApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, so getInstance returns null until the framework has created the
     * application.
     */
    private static BaseApplication instance;
    private LiveChat2AppEventsListener livechat2EventListener;
    private SmartClientAppEventsListener smartClientEventListener;

    public static BaseApplication getInstance() {
        return instance;
    }

    public BaseApplication() {
        super();
        livechat2EventListener = new LiveChat2AppEventsListener();
        smartClientEventListener = new SmartClientAppEventsListener();
    }

    public void initializeLC2Application() {
        if (!LiveChatApplication.getInstance().isInitialized()) {
            LiveChatApplication.getInstance().init(this, livechat2EventListener);
        }
    }

    public void initializeSCApplication() {
        if (!SmartClientApplication.getInstance().isInitialized()) {
            SmartClientApplication.getInstance().init(this, smartClientEventListener);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Planted before the version lookup, so the following info log about the chosen version
        // already reaches crash reporting.
        Timber.plant(new CrashReportingTree());

        int liveChatVersion = LC3ApplicationRepoImpl.getInstance().getLiveChatVersion();

        Timber.i("Using liveChatVersion: " + liveChatVersion);
        // Only exactly 2 selects LiveChat 2. Any other value goes to SmartClient, including the -1
        // that the LiveChat 2 listener stores after a token error or a migration.
        if (liveChatVersion == 2) {
            initializeLC2Application();
        } else {
            initializeSCApplication();
        }
    }

    /**
     * Tree that forwards info, warning and error logs to crash reporting
     */
    private static class CrashReportingTree extends Timber.Tree {

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Verbose and debug logs match no case and are dropped. Info and warn become logged
            // messages, and error also records the throwable when one is attached.
            switch (priority) {
                case Log.INFO:
                case Log.WARN:
                    FirebaseCrashlytics.getInstance().log(message);
                    break;
                case Log.ERROR:
                    FirebaseCrashlytics.getInstance().log(message);
                    if (t != null) {
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }
                    break;
            }
        }
    }
}
