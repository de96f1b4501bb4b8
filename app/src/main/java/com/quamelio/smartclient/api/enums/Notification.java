/*
 * String constants for notification types, plus a source-only annotation that restricts annotated
 * String values to these two constants.
 */
package com.quamelio.smartclient.api.enums;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Notification {

    @StringDef({NEW_MESSAGE,
            UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public static final String NEW_MESSAGE = "NEW_MESSAGE";
    public static final String UNKNOWN = "unknown";

}
