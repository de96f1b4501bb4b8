/*
 * Gives the current time in milliseconds from a singleton whose clock can be fixed for debugging.
 */
package com.quamelio.lc2.foundation.api;

import org.joda.time.DateTime;

public class TimeService {

    private static TimeService INSTANCE;

    private long debugTimestamp;

    public static synchronized TimeService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TimeService();
        }
        return INSTANCE;
    }

    public long getCurrentTime() {
        // Zero means use the real clock, so setDebugTime(0) restores it.
        return debugTimestamp == 0 ? DateTime.now().getMillis() : debugTimestamp;
    }

    public void setDebugTime(long timeMills) {
        debugTimestamp = timeMills;
    }

}
