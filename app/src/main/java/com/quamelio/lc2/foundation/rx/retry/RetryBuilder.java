package com.quamelio.lc2.foundation.rx.retry;

import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.exceptions.CannotRetryException;
import com.quamelio.lc2.foundation.time.Delay;

import rx.Observable;
import rx.functions.Func1;

import java.util.concurrent.TimeUnit;

/**
 * Builds the function for Observable.retryWhen. A matching error is retried after
 * delay.calculate(attempt), attempts counted from 1, up to max times. A non-matching error, or
 * one more error after max retries, ends the stream with CannotRetryException whose cause is that
 * error.
 */
public class RetryBuilder {

    private final Class<? extends Throwable>[] errors;
    private int max = 1;
    private Delay delay = Delay.fixed(0, TimeUnit.MILLISECONDS);

    private RetryBuilder(Class<? extends Throwable>[] errors) {
        this.errors = errors;
    }

    /**
     * Retries only errors that are instances of one of the given types.
     */
    @SafeVarargs
    public static RetryBuilder anyOf(Class<? extends Throwable>... types) {
        return new RetryBuilder(types);
    }

    /**
     * Retries every error.
     */
    @SuppressWarnings("unchecked")
    public static RetryBuilder any() {
        return new RetryBuilder(new Class[]{Throwable.class});
    }

    /**
     * Number of retries, 1 unless set.
     */
    public RetryBuilder max(int max) {
        this.max = max;
        return this;
    }

    /**
     * Wait before each retry, none unless set.
     */
    public RetryBuilder delay(Delay delay) {
        this.delay = delay;
        return this;
    }

    public Func1<Observable<? extends Throwable>, Observable<?>> build() {
        final int max = this.max;
        final Delay delay = this.delay;
        return attempts -> attempts.cast(Throwable.class)
                .zipWith(Observable.range(1, Integer.MAX_VALUE), Tuple<Throwable, Integer>::new)
                .concatMap(attempt -> {
                    Throwable error = attempt.getFirst();
                    int number = attempt.getSecond();
                    if (!matches(error)) {
                        return Observable.error(new CannotRetryException("Error not retryable", error));
                    }
                    if (number > max) {
                        return Observable.error(new CannotRetryException("Still failing after " + max + " retries", error));
                    }
                    return Observable.timer(delay.calculate(number), delay.unit());
                });
    }

    private boolean matches(Throwable error) {
        for (Class<? extends Throwable> type : errors) {
            if (type.isInstance(error)) {
                return true;
            }
        }
        return false;
    }
}
