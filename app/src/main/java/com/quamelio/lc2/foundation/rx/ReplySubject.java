package com.quamelio.lc2.foundation.rx;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Holds a current value. A new subscriber gets the current value first, then every change.
 */
public class ReplySubject<T> {

    private final BehaviorSubject<T> subject;

    public ReplySubject(T initial) {
        subject = BehaviorSubject.create(initial);
    }

    public synchronized void changed(T value) {
        subject.onNext(value);
    }

    public Observable<T> observe() {
        return subject.asObservable();
    }

    public T getValue() {
        return subject.getValue();
    }
}
