package com.quamelio.lc2.foundation.time;

import java.util.concurrent.TimeUnit;

/**
 * Retry delay policy. calculate maps an attempt number to a wait measured in unit().
 */
public abstract class Delay {

    private final TimeUnit unit;

    /**
     * Package-private, so subclasses live in this package. A null unit is rejected here.
     */
    Delay(TimeUnit timeUnit) {
        if (timeUnit == null) {
            throw new IllegalArgumentException("TimeUnit is not allowed to be null");
        }
        unit = timeUnit;
    }

    /**
     * The one-argument form passes Long.MAX_VALUE into the delay parameter, and the overloads
     * below add the remaining defaults.
     */
    public static Delay exponential(final TimeUnit unit) {
        return exponential(unit, Long.MAX_VALUE);
    }

    public static Delay fixed(final long delay, TimeUnit unit) {
        return new FixedDelay(delay, unit);
    }

    public static Delay linear(final TimeUnit unit) {
        return linear(unit, Long.MAX_VALUE);
    }

    public TimeUnit unit() {
        return unit;
    }

    public static Delay exponential(final TimeUnit unit, final long delay) {
        return exponential(unit, delay, 0);
    }

    public static Delay linear(final TimeUnit unit, final long delay) {
        return linear(unit, delay, 0);
    }

    /**
     * Overloads fill in defaults down the chain: maxDelay 0, multiplier 1, and exponent 2 for
     * exponential.
     */
    public static Delay exponential(final TimeUnit unit, final long delay, final long maxDelay) {
        return exponential(unit, delay, maxDelay, 1);
    }

    /**
     * The linear chain uses the same defaults: maxDelay 0 and multiplier 1.
     */
    public static Delay linear(final TimeUnit unit, final long delay, final long maxDelay) {
        return linear(unit, delay, maxDelay, 1);
    }

    public static Delay exponential(final TimeUnit unit, final long delay, final long maxDelay, final long multiplier) {
        return exponential(unit, delay, maxDelay, multiplier, 2);
    }

    public static Delay linear(final TimeUnit unit, final long delay, final long maxDelay, final long multiplier) {
        return new LinearDelay(unit, delay, maxDelay, multiplier);
    }

    public static Delay exponential(final TimeUnit unit, final long delay, final long maxDelay, final long multiplier, final int exponent) {
        return new ExponentialDelay(unit, delay, maxDelay, multiplier, exponent);
    }

    /**
     * This abstract method should return the "delay" (including the appropriate {@link TimeUnit} from its
     * {@link #calculate(long)} method. Some delay examples include:
     * <p>
     * <Ul>
     * <li><b>fixed</b> - Where the delay returned is always the same..
     * <li><b>exponential</b> - Where the delay begins at a particular point and doubles each subsequent attempt.</li>
     * <li><b>linear</b> - Where the delay begins at a particular point and increments by a particular amount each subsequent attempt.</li>
     * </ul>
     */
    public abstract long calculate(long attempt);

}
