package com.quamelio.lc2.compkit.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

/**
 * What a list presenter can ask of its screen.
 */
public interface BaseListFragment {

    boolean isAvailable();

    boolean isTablet();

    void addOrUpdate(BaseViewModel item);

    void remove(BaseViewModel item);

    void removeById(String id);

    BaseViewModel getItem(int position);

    int getItemCount();

    void showEmpty();

    void showList();

    void showProgress(boolean show);

    void scrollToTop();

    void scrollToPosition(int position);

    /**
     * First visible position, -1 when nothing is shown.
     */
    int getCurrentPosition();

    String getSelectedId();

    void setTitle(int titleId);

    void setTitle(String title);

    void setBackNavigation(boolean enabled);

    void finish();

    void finishWithResult(int resultCode, Intent data);

    void onBackPressed();

    Bundle getParcelableList();

    void setParcelableList(Bundle bundle);
}
