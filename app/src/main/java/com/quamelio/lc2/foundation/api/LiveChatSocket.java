/*
 * Base for socket implementations that keeps their Rx subscriptions in a map keyed by small
 * integer ids, so any one can be cancelled by id, or all of them on disconnect. Outgoing requests
 * go onto senderSubject. A request's result arrives when a (request, value) pair is pushed on
 * callbackSubject. Subclasses supply receive, isClosed and screenTimeOut.
 */
package com.quamelio.lc2.foundation.api;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.rx.PublishSubject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * LiveChat Socket abstract type
 */
public abstract class LiveChatSocket {

    public static final int MINUTE_IN_MILISECONDS = 60 * 1000;
    /**
     * 5 * 4 * 1000 gives 20,000 ms, or 20 seconds.
     */
    public static final int TIMEOUT_IN_MILISECONDS = 5 * 4 * 1000;
    public static final int PONG_TIMEOUT_IN_MILISECONDS = 60 * 1000;
    public static final String ENCODING = "UTF-8";

    protected final PublishSubject<String> receiverSubject =
            PublishSubject.createWith(1);
    protected final PublishSubject<Request> senderSubject =
            PublishSubject.createWith(1);
    protected final PublishSubject<Tuple<Request, Integer>> callbackSubject =
            PublishSubject.createWith(1);

    protected final int RECEIVER_SUBSCRIPTION = 1;
    protected final int SENDER_SUBSCRIPTION = 2;
    protected final int LOGIN_VALIDATION_SUBSCRIPTION = 3;
    protected final int PONG_VALIDATION_SUBSCRIPTION = 4;
    protected final int SOCKET_DISABLER_SUBSCRIPTION = 5;
    protected final int RECEIVER_BUFFER_SUBSCRIPTION = 6;
    protected final int SOCKET_SUBSCRIPTION = 7;

    /**
     * ConcurrentHashMap allows calls from several threads but rejects null keys and values, so a
     * null subscription cannot be stored.
     */
    protected Map<Integer, Subscription> subscriptions = new ConcurrentHashMap<>();

    protected SocketWrapperImpl.ConnectionCallback callback;

    public void setConnectionCallback(SocketWrapperImpl.ConnectionCallback callback) {
        this.callback = callback;
    }

    /**
     * Putting under an id already in use replaces the earlier subscription without unsubscribing
     * it; call removeFromLifeCycle first if the old one must stop.
     */
    protected void addToLifeCycle(int id, Subscription subscription) {
        subscriptions.put(id, subscription);
    }

    public void connect(String server) {
        // Entering connect cancels any pending socket-disabler subscription, the same step
        // removeTimeOut performs.
        removeFromLifeCycle(SOCKET_DISABLER_SUBSCRIPTION);
    }

    public void connected() {
    }

    public void disconnect() {
        // Every stored subscription is cancelled before the map is emptied, so later
        // removeFromLifeCycle calls find nothing.
        for (Subscription sub : subscriptions.values()) {
            if (sub != null && !sub.isUnsubscribed())
                sub.unsubscribe();
        }
        subscriptions.clear();
    }

    public abstract boolean isClosed();

    /**
     * Removes a subscription with the given id and unsubscribes from it if it's not already unsubscribed
     */
    protected void removeFromLifeCycle(int id) {
        // An absent id makes remove return null, and nothing else happens.
        Subscription subscription = subscriptions.remove(id);
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
    }

    public void removeTimeOut() {
        removeFromLifeCycle(SOCKET_DISABLER_SUBSCRIPTION);
    }

    public abstract void screenTimeOut();

    /**
     * Abstract method for notifying socket wrapper that a new String (JSON) message has arrived
     *
     * @param message as received from the server
     */
    public abstract void receive(String message);

    /**
     * Sends a request to the server
     *
     * @param request {@link Request}
     * @return observable emitting the value paired with this request in the callback subject
     */
    public Observable<Integer> send(Request request) {
        // Pushes the request onto senderSubject after 100 ms on RxJava's default computation
        // scheduler; this subscription is not kept in the lifecycle map.
        Observable
                .just(request)
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribe(it -> senderSubject.onNext(it));

        // The filter compares references, so only pairs carrying this same Request instance pass.
        // Each match becomes a one-value observable emitting the paired Integer, and switchMap
        // drops an earlier inner one when a new pair arrives.
        return callbackSubject
                .filter(it -> it.getFirst() == request)
                .switchMap(tuple -> Observable.create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        subscriber.onNext(tuple.getSecond());
                        subscriber.onCompleted();
                    }
                }));
    }

}
