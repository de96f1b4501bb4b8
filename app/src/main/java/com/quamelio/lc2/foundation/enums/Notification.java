/*
 * String constants naming notification types. Only NEW_MESSAGE belongs to Type, so lint does not
 * accept UNKNOWN where a Type is expected.
 */
package com.quamelio.lc2.foundation.enums;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Notification {
    public static final String NEW_MESSAGE = "NEW_MESSAGE";
    public static final String UNKNOWN = "unknown";

    @StringDef({NEW_MESSAGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
