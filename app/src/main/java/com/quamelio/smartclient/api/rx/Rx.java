package com.quamelio.smartclient.api.rx;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

public class Rx {

    /**
     * Returns a single that emits true on the main (UI) thread
     *
     * @return single emitting true, subscribed and observed on the main thread
     */
    public static Single<Boolean> mainThread() {
        // Both scheduling calls target the main thread, so subscribing from any thread delivers
        // true on the UI thread.
        return Single.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread());
    }
}
