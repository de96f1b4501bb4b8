/*
 * String constants for push notifications. Only the message push type belongs to Type, while
 * title, subtitle and context_id sit outside it as separate names.
 */
package com.quamelio.lc2.foundation.enums;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PushNotification {
    public static final String PUSH_TYPE_MESSAGE = "message";
    public static final String TITLE = "title";
    public static final String SUBTITLE = "subtitle";
    public static final String CONTEXT_ID = "context_id";

    @StringDef({PUSH_TYPE_MESSAGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
