/*
 * Rx combiner that passes each (locked, context) pair to
 * LC4ConversationPresenterImpl.updateOffsetForCombinedIncomingMessage for its side effect, then
 * emits the locked flag unchanged.
 */
package com.quamelio.lc2.livechat4.ui.presenters;

import com.quamelio.lc2.livechat4.api.models.ContextModel;

import rx.functions.Func2;

public final class ContextFlagCombiner implements Func2<Boolean, ContextModel, Boolean> {

    public static final ContextFlagCombiner instance = new ContextFlagCombiner();

    private ContextFlagCombiner() {}

    @Override
    public Boolean call(Boolean locked, ContextModel context) {
        LC4ConversationPresenterImpl.updateOffsetForCombinedIncomingMessage(locked, context);
        // The context only feeds the side effect; downstream sees just the boolean.
        return locked;
    }
}
