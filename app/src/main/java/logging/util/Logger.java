package logging.util;

import android.util.Log;

/**
 * Static log helpers of the smart client, written to the Android log under one tag.
 */
public class Logger {

    private static final String TAG = "SmartClient";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
