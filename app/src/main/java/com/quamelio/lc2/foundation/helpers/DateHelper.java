/*
 * Millisecond durations kept as constants. Each equals minutes times 60 times 1000, so thirty
 * minutes is 30 × 60 × 1000 = 1,800,000 ms.
 */
package com.quamelio.lc2.foundation.helpers;

public class DateHelper {
    public static final long THIRTY_MINUTES_IN_MILLISECONDS = 30L * 60L * 1000L;
    public static final long THREE_MINUTES_IN_MILLISECONDS = 180000; // 60 * 3 * 1000
    public static final long FIVE_MINUTES_IN_MILLISECONDS = 300000; // 60 * 5 * 1000
    public static final long ONE_MINUTE_IN_MILLISECONDS = 60000; // 60 * 1000

    private DateHelper() {
    }
}
