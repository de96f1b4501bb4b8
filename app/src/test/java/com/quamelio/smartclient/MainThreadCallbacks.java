package com.quamelio.smartclient;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * Retrofit hands an enqueued call's answer to the main thread on Android, where it finds the
 * Dalvik VM; under Robolectric it finds a plain JVM and answers on OkHttp's thread. This shadow
 * makes it answer on the main looper, as on a device. Needs instrumentedPackages = "retrofit2".
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class MainThreadCallbacks {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler main = new Handler(Looper.getMainLooper());
        return main::post;
    }
}
