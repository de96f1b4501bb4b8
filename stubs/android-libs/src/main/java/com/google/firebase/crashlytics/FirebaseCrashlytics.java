// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which needs Google's build
// plugin and servers. Nothing is reported anywhere: logs, exceptions and the user id go to android.util.Log
// under the tag "FirebaseCrashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recorded exception", throwable);
    }

    public void setUserId(String userId) {
        Log.i(TAG, "user id: " + userId);
    }
}
