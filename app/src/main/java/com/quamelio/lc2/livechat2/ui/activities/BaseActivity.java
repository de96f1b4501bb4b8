/*
 * Contract for an activity that reports tablet layout and availability and holds a presenter of
 * type T.
 */
package com.quamelio.lc2.livechat2.ui.activities;

import com.quamelio.lc2.livechat2.ui.presenters.interfaces.BasePresenter;

public interface BaseActivity<T extends BasePresenter> {

    boolean isTablet();

    boolean isAvailable();

    void setUpPresenter(T presenter);

    T getPresenter();
}
