/*
 * Singleton RxJava function that returns the class-and-request tuple it receives, unchanged;
 * WebSocketImpl's sender pipeline uses it as a pass-through map step before sending.
 */
package com.quamelio.lc2.foundation.api;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.foundation.containers.Tuple;

import rx.functions.Func1;

public final class TupleIdentityMapper implements Func1<Tuple<Class<? extends Request>, Request>, Tuple<Class<? extends Request>, Request>> {

    public static final TupleIdentityMapper INSTANCE = new TupleIdentityMapper();
    
    private TupleIdentityMapper() {}

    @Override
    public Tuple<Class<? extends Request>, Request> call(Tuple<Class<? extends Request>, Request> tuple) {
        return tuple;
    }
}
