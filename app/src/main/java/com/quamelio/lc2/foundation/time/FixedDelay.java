/*
 * Ignores the attempt number and returns the constructor's value every time, in the unit passed up
 * to Delay.
 */
package com.quamelio.lc2.foundation.time;

import java.util.concurrent.TimeUnit;

/**
 * The same delay for every attempt.
 */
public class FixedDelay extends Delay {

    private final long delay;

    public FixedDelay(long delay, TimeUnit unit) {
        super(unit);
        this.delay = delay;
    }

    @Override
    public long calculate(long attempt) {
        return delay;
    }
}
