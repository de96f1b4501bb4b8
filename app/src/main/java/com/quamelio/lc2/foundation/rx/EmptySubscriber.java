/*
 * RxJava subscriber that ignores items and completion and only logs errors through Logger.
 */
package com.quamelio.lc2.foundation.rx;

import com.quamelio.lc2.foundation.helpers.Logger;

import rx.Subscriber;

@SuppressWarnings("unused")
public class EmptySubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Logger.log(e);
    }

    @Override
    public void onNext(T t) {

    }
}
