package com.quamelio.lc2.foundation.api;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import rx.Observable;

/**
 * Utility class for creating Observables based on android app's content
 */
final class ContentObservable {

    /**
     * Throwing also blocks instantiation through reflection, not just through new.
     */
    private ContentObservable() {
        throw new AssertionError("No instances");
    }

    /**
     * Create an {@link f_2} of {@link Intent}s for a particular broadcast, registered without a permission
     * and on the calling thread.
     */
    public static Observable<Intent> fromBroadcast(Context context, IntentFilter filter) {
        return Observable.create(
                new OnSubscribeBroadcastRegister(context, filter, null, null));
    }
}
