/*
 * Presenters built on this class keep the view and the subscriptions tied to it. Subscriptions go
 * into one set that is guarded by the instance lock, so adding, removing and clearing can come
 * from different threads. isTablet and orientation are only stored here, for subclasses to read.
 */
package com.quamelio.lc2.compkit.presenters;

import android.os.Bundle;

import com.quamelio.lc2.livechat2.ui.presenters.interfaces.BasePresenter;

import rx.Subscription;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the view between onAttach and onDetach and the subscriptions that end with it. The
 * lifecycle hooks do nothing here.
 */
public abstract class BasePresenterImpl<T> implements BasePresenter<T> {

    protected boolean isTablet;
    protected int orientation;

    /**
     * Null before onAttach and after onDetach, which is what isViewAvailable reports.
     */
    private T view;

    /**
     * Filled by addSubscriptionToLifeCycle and emptied by removeSubscriptionFromLifeCycle and
     * clearSubscriptions.
     */
    private final Set<Subscription> subscriptionList = new HashSet<>();

    @Override
    public void onLoad(Bundle bundle) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void setIsTablet(boolean isTablet) {
        this.isTablet = isTablet;
    }

    @Override
    public void onAttach(T view, Bundle savedInstanceState) {
        this.view = view;
    }

    /**
     * Ends every held subscription, then lets go of the view.
     */
    @Override
    public void onDetach() {
        clearSubscriptions();
        view = null;
    }

    @Override
    public synchronized void clearSubscriptions() {
        // The lock keeps add and remove from changing the set while this loop walks it.
        for (Subscription subscription : subscriptionList) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptionList.clear();
    }

    /**
     * Null is ignored.
     */
    @Override
    public synchronized void addSubscriptionToLifeCycle(Subscription subscription) {
        if (subscription != null) {
            // A HashSet, so adding the same subscription twice keeps a single entry.
            subscriptionList.add(subscription);
        }
    }

    @Override
    public synchronized void removeSubscriptionFromLifeCycle(Subscription subscription) {
        if (subscription != null) {
            // A subscription that was never added is still unsubscribed here; remove then finds
            // nothing to drop.
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            subscriptionList.remove(subscription);
        }
    }

    @Override
    public T getView() {
        return view;
    }

    @Override
    public boolean isViewAvailable() {
        return view != null;
    }
}
