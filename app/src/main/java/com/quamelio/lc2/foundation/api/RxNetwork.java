package com.quamelio.lc2.foundation.api;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import rx.Observable;

/**
 * Network connectivity as a stream of booleans.
 */
public class RxNetwork {

    private RxNetwork() {
    }

    /**
     * Emits the current status on subscription, then the status after each connectivity
     * broadcast, skipping repeats.
     */
    public static Observable<Boolean> stream(final Context context) {
        return Observable.defer(() -> ContentObservable
                .fromBroadcast(context, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                .map(intent -> getConnectivityStatus(context))
                .startWith(getConnectivityStatus(context)))
                .distinctUntilChanged();
    }

    /**
     * True when there is an active, connected network.
     */
    public static boolean getConnectivityStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
