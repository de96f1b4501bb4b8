/*
 * Three-way comparisons returning -1, 0 or 1 for longs and ints. compareInverse flips the sign for
 * descending order, so compareInverse(1, 2) is 1.
 */
package com.quamelio.lc2.foundation.helpers;

public class CompareHelper {
    private CompareHelper() {}

    public static int compareInverse(long a, long b) {
        return (a < b ? 1 : (a == b ? 0 : -1));
    }

    public static int compare(long a, long b) {
        return (a < b ? -1 : (a == b ? 0 : 1));
    }

    public static int compare(int a, int b) {
        return (a < b ? -1 : (a == b ? 0 : 1));
    }
}
