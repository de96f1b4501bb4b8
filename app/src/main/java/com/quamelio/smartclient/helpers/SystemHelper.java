package com.quamelio.smartclient.helpers;

import android.content.Context;

public class SystemHelper {

    /**
     * Tablets are screens at least 600dp wide on their shortest side.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
