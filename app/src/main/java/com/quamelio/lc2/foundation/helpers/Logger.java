/*
 * Static logging helpers. Exceptions go to Firebase Crashlytics as non-fatal reports, and
 * breadcrumb text goes to its log. The logCrashlytics overloads first flatten key/value data into
 * one space-separated line, send it, and then pass the same text to logDebug. The public constants
 * are the keys and event labels that callers pair with values when they build those lines.
 */
package com.quamelio.lc2.foundation.helpers;

import androidx.core.util.Pair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quamelio.lc2.foundation.api.requests.Request;

public class Logger {
    public static final String KEY_SCREEN = "screen";
    public static final String KEY_LOGIN_STATE = "login_state";
    public static final String KEY_SOCKET_STATE = "socket_state";
    public static final String KEY_INTERNET = "has_network";
	public static final String KEY_IS_SOCKET_CONNECTED = "is_socket_connected";
	public static final String KEY_IS_SOCKET_CLOSED = "is_socket_closed";

    public static final String LOGIN_REQUEST = "login_request";
    public static final String KEY_TIME = "time";
    public static final String YEAR = "year";
    public static final String YEAR_CLASS = "Year class";
    public static final String CONNECTED_TIME = "Connected time";
    public static final String DISCONNECTED_TIME = "Disconnected time";
    public static final String PUSH_MESSAGE = "Push message";
    public static final String PONG_TIME_OUT = "Pong timeout";
    public static final String LOGIN_REQUEST_SENT = "Login request sent";
	public static final String INTERNET_CHANGE = "Internet change";
	public static final String PERIODIC_CHECK = "Periodic Check";

	private static final String TAG = "LiveChat";

    /**
     * Records a non-fatal exception in Crashlytics.
     */
    public static void log(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

	/**
	 * Varargs are read as key/value pairs: ("a", "1", "b", "2") gives "message a:1 b:2 ". With an
	 * odd count, the last index throws and is caught. Crashlytics then gets nothing, but logDebug
	 * still receives the partial text.
	 */
	public static void logCrashlytics(String message, String...objects) {
		StringBuilder sb = new StringBuilder(message);
		sb.append(" ");
		try {
			// Stepping by two reads objects[i] as the key and objects[i + 1] as its value. With no
			// varargs the loop is skipped and the text is just "message " with a trailing space.
			for (int i = 0; i < objects.length; i += 2) {
				sb.append(objects[i]).append(":").append(objects[i + 1]).append(" ");
			}
			FirebaseCrashlytics.getInstance().log(sb.toString());
		} catch (Throwable e) {

		}
		// This runs outside the try, so debug output happens even when formatting or Crashlytics
		// fails.
		logDebug(sb.toString());
	}

	/**
	 * Prints the current call stack to stderr without throwing anything.
	 */
	public static void printMethodStack() {
		Throwable ex = new Throwable();
		ex.printStackTrace();
	}

    public static void logCrashlytics(String message) {
	    // Any Throwable from Crashlytics is swallowed here, so a logging failure never reaches the
	    // caller.
	    try {
		    FirebaseCrashlytics.getInstance().log(message);
	    } catch (Throwable e) {
	    }
	    logDebug(message);
    }

    /**
     * Values go through StringBuilder.append(Object), so a null value appears as "null".
     */
    public static void logCrashlytics(String message, Pair<String, ? extends Object>... objects) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(" ");
        try {
            // An empty Pair array appends nothing. A null key, like a null value, appears as
            // "null".
            for (Pair<String, ? extends Object> pair : objects) {
                sb.append(pair.first).append(":").append(pair.second).append(" ");
            }
            FirebaseCrashlytics.getInstance().log(sb.toString());
        } catch (Throwable e) {

        }
	    logDebug(sb.toString());
    }

    public static void logDebug(String message) {
    }

    public static void logError(String message) {
    }

	public static void logIncomingMessage(String message) {
	}

	public static void logOutgoingMessage(Request request) {
	}

	public static void logInfo(String message) {
	}
}
