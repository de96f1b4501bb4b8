package com.quamelio.lc2.foundation.time;

import java.util.concurrent.TimeUnit;

/**
 * multiplier * exponent^(attempt - 1), kept between maxDelay and delay (upper bound delay, lower
 * bound maxDelay, as in LinearDelay): exponential(ms, 10000, 0, 100, 2) waits 100, 200, 400 ...
 * up to 10000 ms.
 */
public class ExponentialDelay extends Delay {

    private final long delay;
    private final long maxDelay;
    private final long multiplier;
    private final int exponent;

    public ExponentialDelay(TimeUnit unit, long delay, long maxDelay, long multiplier, int exponent) {
        super(unit);
        this.delay = delay;
        this.maxDelay = maxDelay;
        this.multiplier = multiplier;
        this.exponent = exponent;
    }

    @Override
    public long calculate(long attempt) {
        double value = multiplier * Math.pow(exponent, Math.max(0, attempt - 1));
        return Math.max(maxDelay, (long) Math.min(value, delay));
    }
}
