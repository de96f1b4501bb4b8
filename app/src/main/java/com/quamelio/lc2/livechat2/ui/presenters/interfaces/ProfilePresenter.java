/*
 * Extends the list presenter with profile setting actions: in-app notification mode, the accepting
 * dialog choice, background mode, logout, and item clicks that also receive the clicked View.
 */
package com.quamelio.lc2.livechat2.ui.presenters.interfaces;

import android.view.View;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.presenters.BaseListPresenter;

public interface ProfilePresenter extends BaseListPresenter {

    void onInAppNotificationsSelected(int mode);

    void onAcceptingDialogClick(int dialogIndex);

    void onItemClick(BaseViewModel baseViewModel, View view);

    void onLogout();

    void onBackgroundMode(int mode);
}
