package com.quamelio.lc2.foundation.appstate;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quamelio.lc2.foundation.appstate.internal.rx.AppStateOnSubscribe;

import rx.Observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Foreground when an activity starts after the app was in the background (or had not been seen
 * yet), background when the system reports the UI hidden (onTrimMemory TRIM_MEMORY_UI_HIDDEN or a
 * higher level). Unlike counting stopped activities, this does not report a background on a
 * configuration change.
 */
public class RxAppState {

	private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
	private volatile boolean foreground = false;

	private RxAppState(Application application) {
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				if (!foreground) {
					foreground = true;
					for (AppStateListener listener : listeners) {
						listener.onAppDidEnterForeground();
					}
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
		application.registerComponentCallbacks(new ComponentCallbacks2() {
			@Override
			public void onTrimMemory(int level) {
				if (foreground && level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
					foreground = false;
					for (AppStateListener listener : listeners) {
						listener.onAppDidEnterBackground();
					}
				}
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
			}

			@Override
			public void onLowMemory() {
			}
		});
	}

	/**
	 * Emits each later transition; the current state is not emitted on subscription.
	 */
	public static Observable<AppState> monitor(Application application) {
		return Observable.create(new AppStateOnSubscribe(new RxAppState(application)));
	}

	public void addListener(AppStateListener listener) {
		listeners.add(listener);
	}

	public void removeListener(AppStateListener listener) {
		listeners.remove(listener);
	}
}
