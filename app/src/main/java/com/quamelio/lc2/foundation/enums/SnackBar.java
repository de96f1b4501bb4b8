/*
 * Int codes for snack bar states, from 0 for hidden up to 8 for an internal server error. Type
 * lists all nine so lint can check ints passed as a state.
 */
package com.quamelio.lc2.foundation.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SnackBar {
    int HIDDEN = 0;
    int NOT_ACCEPTING_CHATS = 1;
    int RECONNECTING = 2;
    int NO_CONNECTION = 3;
    int CONNECTED = 4;
    int NEW_MESSAGES = 5;
    int NOTIFICATION_BOTTOM = 6;
	int NOTIFICATION_TOP = 7;
	int INTERNAL_SERVER_ERROR = 8;

    /**
     * A new state needs its constant added to this list too, or lint flags every place it is
     * passed as a Type.
     */
    @IntDef({HIDDEN, NOT_ACCEPTING_CHATS, RECONNECTING, NO_CONNECTION, CONNECTED, NEW_MESSAGES, NOTIFICATION_BOTTOM, NOTIFICATION_TOP, INTERNAL_SERVER_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }
}
