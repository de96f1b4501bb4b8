package com.quamelio.lc2.foundation.rx;

import com.quamelio.lc2.foundation.helpers.Logger;

import rx.Subscriber;

/**
 * <p>This Subscriber uses backpressure stream listener to listen for events coming through</p>
 */

@SuppressWarnings("unused")
public class BackPressureSubscriber<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        // Errors are only logged and end the stream quietly.
        Logger.log(e);
    }

    @Override
    public void onNext(T t) {
        // Demand is granted one item at a time: onStart asks for the first, and each delivery asks
        // for the next.
        request(1);
    }

    @Override
    public void onStart() {
        request(1);
    }

    @Override
    public void onCompleted() {

    }
}
