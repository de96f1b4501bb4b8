package com.quamelio.lc2.foundation.time;

import java.util.concurrent.TimeUnit;

/**
 * attempt * multiplier, kept between maxDelay and delay. As Delay's defaults show (delay
 * Long.MAX_VALUE, maxDelay 0), delay is the upper bound and maxDelay the lower one:
 * linear(ms, 2000, 500, 200) waits 500, 500, 600, 800 ... up to 2000 ms.
 */
public class LinearDelay extends Delay {

    private final long delay;
    private final long maxDelay;
    private final long multiplier;

    public LinearDelay(TimeUnit unit, long delay, long maxDelay, long multiplier) {
        super(unit);
        this.delay = delay;
        this.maxDelay = maxDelay;
        this.multiplier = multiplier;
    }

    @Override
    public long calculate(long attempt) {
        double value = (double) attempt * multiplier;
        return Math.max(maxDelay, (long) Math.min(value, delay));
    }
}
