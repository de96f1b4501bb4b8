/*
 * A contract for a list presenter: item clicks, first and restored loading, refresh, and saving
 * state into a Bundle.
 */
package com.quamelio.lc2.compkit.presenters;

import android.os.Bundle;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

public interface BaseListPresenter {

    void onItemClick(BaseViewModel model);

    void onLoad(Bundle savedInstanceState);

    void onLoadFromInstance(Bundle savedInstanceState);

    void onRefresh();

    void onSaveInstanceState(Bundle outState);
}
