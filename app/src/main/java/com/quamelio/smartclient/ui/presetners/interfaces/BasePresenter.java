/*
 * Declares the contract between a presenter and its view of type T: lifecycle hooks for loading,
 * attaching, detaching and saving or restoring state, device facts such as tablet and orientation,
 * and Rx subscriptions tied to that lifecycle.
 */
package com.quamelio.smartclient.ui.presetners.interfaces;

import android.os.Bundle;

import androidx.annotation.Nullable;

import rx.Subscription;

public interface BasePresenter<T> {

    void onLoad(@Nullable Bundle savedInstanceState);

    void onAttach(T view, @Nullable Bundle savedInstanceState);

    void onDetach();

    void onSaveInstanceState(Bundle state);

    void onRestoreInstanceState(@Nullable Bundle state);

    void setIsTablet(boolean tablet);

    void setOrientation(int orientation);

    void addSubscriptionToLifeCycle(Subscription subscription);

    void removeSubscriptionFromLifeCycle(Subscription subscription);

    void clearSubscriptions();

    boolean isViewAvailable();

    T getView();
}
