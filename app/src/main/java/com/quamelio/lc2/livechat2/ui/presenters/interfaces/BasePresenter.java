/*
 * Declares the presenter contract for a view type T: view attach and detach, Bundle state saving
 * and restoring, orientation and tablet flags, and registering Rx subscriptions with the
 * lifecycle.
 */
package com.quamelio.lc2.livechat2.ui.presenters.interfaces;

import android.os.Bundle;

import rx.Subscription;

public interface BasePresenter<T> {
    void onLoad(Bundle bundle);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void setOrientation(int orientation);

    void setIsTablet(boolean isTablet);

    void onAttach(T view, Bundle savedInstanceState);

    void onDetach();

    void clearSubscriptions();

    void addSubscriptionToLifeCycle(Subscription subscription);

    void removeSubscriptionFromLifeCycle(Subscription subscription);

    T getView();

    boolean isViewAvailable();
}
