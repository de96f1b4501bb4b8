package com.quamelio.lc2.livechat4.ui.presenters;

import rx.functions.Func1;

public final class BooleanIdentityFunction implements Func1 {
    @Override
    public final Object call(Object toTransform) {
        Boolean value = (Boolean) toTransform;
        return value;
    }

    public static final BooleanIdentityFunction INSTANCE = new BooleanIdentityFunction();

    private BooleanIdentityFunction() {
    }
}
