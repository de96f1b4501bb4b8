package com.quamelio.lc2.foundation.rx;

import rx.BackpressureOverflow;
import rx.Observable;
import rx.subjects.Subject;

/**
 * A hot stream that is itself an Observable. Values pushed with onNext go to the current
 * subscribers only, nothing is replayed. Each subscriber gets a buffer of bufferSize values; when
 * it requests slower than values arrive (BackPressureSubscriber asks for one at a time), the
 * oldest buffered value is dropped, so it never fails with a backpressure error and always ends
 * with the newest value.
 */
public class PublishSubject<T> extends Observable<T> {

    private final Subject<T, T> subject;

    private PublishSubject(Subject<T, T> subject, Observable<T> buffered) {
        super(subscriber -> buffered.unsafeSubscribe(subscriber));
        this.subject = subject;
    }

    public static <T> PublishSubject<T> createWith(int bufferSize) {
        // Serialized, because repos publish from several threads.
        Subject<T, T> subject = rx.subjects.PublishSubject.<T>create().toSerialized();
        return new PublishSubject<>(subject,
                subject.onBackpressureBuffer(bufferSize, null, BackpressureOverflow.ON_OVERFLOW_DROP_OLDEST));
    }

    public void onNext(T value) {
        subject.onNext(value);
    }
}
