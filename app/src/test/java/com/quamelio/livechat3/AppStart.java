package com.quamelio.livechat3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;
import com.quamelio.livechat3.api.LC3ApplicationRepoImpl;
import com.quamelio.smartclient.SmartClientApplication;
import com.quamelio.smartclient.api.repos.ApplicationRepo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * Starts the current program as a new process would: the stacks' singletons of an earlier test's
 * application and its planted log trees are forgotten, BaseApplication.onCreate runs with the
 * stored settings, and the launcher activity is started.
 */
public final class AppStart {

    private AppStart() {
    }

    public static BaseApplication relaunch() throws Exception {
        forget(LC3ApplicationRepoImpl.class, "INSTANCE");
        forget(LC4ApplicationRepoImpl.class, "INSTANCE");
        forget(ApplicationRepo.class, "INSTANCE");
        forget(LiveChatApplication.class, "instance");
        forget(SmartClientApplication.class, "instance");
        Timber.uprootAll();
        BaseApplication application = (BaseApplication) RuntimeEnvironment.getApplication();
        application.onCreate();
        return application;
    }

    public static MainDispatcherActivity launch(Intent intent) {
        MainDispatcherActivity activity = Robolectric.buildActivity(MainDispatcherActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), MainDispatcherActivity.class);
    }

    /** The activity the program started last, or null. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void forget(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
