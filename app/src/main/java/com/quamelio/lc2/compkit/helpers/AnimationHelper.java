/*
 * Holds one shared duration value, 300, in a class that cannot be instantiated.
 */
package com.quamelio.lc2.compkit.helpers;

public class AnimationHelper {

    public static final long DURATION = 300L;

    private AnimationHelper() {
    }
}
