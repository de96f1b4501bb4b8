/*
 * Shared superclass for conversation rows that adds one mutable supervised flag on top of the base
 * view model state.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.conversation;

import android.os.Parcel;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

/**
 * Base class for every view model in conversation
 */
public abstract class BaseConversationViewModel extends BaseViewModel {

    private boolean isSupervised;

    public boolean isSupervised() {
        return isSupervised;
    }

    public void setSupervised(boolean supervised) {
        isSupervised = supervised;
    }

    public BaseConversationViewModel(int type, String id) {
        super(type, id);
    }

    public BaseConversationViewModel(int type) {
        super(type);
    }

    /**
     * This does not restore isSupervised, so an instance built from a Parcel starts with the flag
     * false.
     */
    public BaseConversationViewModel(Parcel in) {
        super(in);
    }
}
