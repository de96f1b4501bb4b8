package com.quamelio.lc2.foundation.helpers;

public class SystemHelper {
    private SystemHelper() {}

    /**
     * Processors available to the VM, at least 1.
     */
    public static int getNumberOfCores() {
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }
}
