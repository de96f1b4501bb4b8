/*
 * Turns listener callbacks from an RxAppState into an Observable of AppState values. Each
 * subscription registers its own listener, which forwards background and foreground events as
 * onNext calls. Unsubscribing removes that listener again, so one RxAppState can serve many
 * subscribers independently.
 */
package com.quamelio.lc2.foundation.appstate.internal.rx;

import com.quamelio.lc2.foundation.appstate.AppState;
import com.quamelio.lc2.foundation.appstate.AppStateListener;
import com.quamelio.lc2.foundation.appstate.RxAppState;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;

public final class AppStateOnSubscribe implements Observable.OnSubscribe<AppState> {

	private final RxAppState appState;

	public AppStateOnSubscribe(RxAppState appState){
		this.appState = appState;
	}

	@Override
	public void call(final Subscriber<? super AppState> subscriber) {

		final AppStateListener appStateListener = new AppStateListener() {
			@Override
			public void onAppDidEnterBackground() {

				// Drops the event if the subscriber has already unsubscribed, since a callback may
				// still arrive before removal takes effect.
				if (!subscriber.isUnsubscribed()) {
					subscriber.onNext(AppState.BACKGROUND);
				}
			}

			@Override
			public void onAppDidEnterForeground() {

				if (!subscriber.isUnsubscribed()) {
					subscriber.onNext(AppState.FOREGROUND);
				}
			}
		};

		// Ties the listener to this subscription: when the subscriber unsubscribes, the listener
		// is taken off RxAppState and callbacks stop.
		subscriber.add(rx.subscriptions.Subscriptions.create(new Action0() {
			@Override
			public void call() {

				appState.removeListener(appStateListener);
			}
		}));

		appState.addListener(appStateListener);
	}
}
