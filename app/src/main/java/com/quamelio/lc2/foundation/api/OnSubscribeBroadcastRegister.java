/*
 * Bridges Android broadcasts into an RxJava stream that never completes or errors on its own; it
 * ends only by unsubscribing. The four constructor values are kept as they are and handed to
 * Context.registerReceiver on every subscription. The permission limits which senders can deliver,
 * and the Handler sets the thread on which onReceive, and so onNext, runs.
 */
package com.quamelio.lc2.foundation.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Registers a receiver for each subscriber and emits every matching Intent. The receiver is
 * unregistered when the subscriber unsubscribes.
 */
class OnSubscribeBroadcastRegister implements Observable.OnSubscribe<Intent> {

    private final Context context;
    private final IntentFilter intentFilter;
    private final String broadcastPermission;
    private final Handler schedulerHandler;

    public OnSubscribeBroadcastRegister(Context context, IntentFilter intentFilter, String broadcastPermission, Handler schedulerHandler) {
        this.context = context;
        this.intentFilter = intentFilter;
        this.broadcastPermission = broadcastPermission;
        this.schedulerHandler = schedulerHandler;
    }

    @Override
    public void call(final Subscriber<? super Intent> subscriber) {
        final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The check drops an Intent that arrives after the subscriber has gone but before
                // unregisterReceiver has taken effect.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(intent);
                }
            }
        };

        // Unsubscribing unregisters this exact receiver instance, so each subscriber's cleanup
        // removes only its own registration.
        subscriber.add(Subscriptions.create(() -> context.unregisterReceiver(broadcastReceiver)));

        // With a null permission any sender can deliver, and with a null Handler onReceive runs on
        // the main thread.
        context.registerReceiver(broadcastReceiver, intentFilter, broadcastPermission, schedulerHandler);
    }
}
