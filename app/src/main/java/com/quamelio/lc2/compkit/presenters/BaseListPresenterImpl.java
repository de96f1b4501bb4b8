/*
 * Saves and restores the view's list as a nested Bundle under the key "list", on top of the base
 * presenter.
 */
package com.quamelio.lc2.compkit.presenters;

import android.os.Bundle;

import com.quamelio.lc2.compkit.fragments.BaseListFragmentImpl;

public abstract class BaseListPresenterImpl<T extends BaseListFragmentImpl> extends BasePresenterImpl<T> implements BaseListPresenter {

    private static final String EXTRA_HAS_BACK_ARROW = "EXTRA_HAS_BACK_ARROW";
    private static final String EXTRA_LIST = "list";

    private boolean hasBackArrow;

    @Override
    public void onLoadFromInstance(Bundle savedInstanceState) {
        // Bundle.getBundle returns null when no list was saved, and that null goes to the view
        // unchanged.
        getView().setParcelableList(savedInstanceState.getBundle(EXTRA_LIST));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBundle(EXTRA_LIST, getView().getParcelableList());
    }

}
