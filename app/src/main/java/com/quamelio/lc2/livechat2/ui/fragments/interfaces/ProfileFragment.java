/*
 * View contract for the profile list, adding four dialogs and a way to open a URL in a tab.
 */
package com.quamelio.lc2.livechat2.ui.fragments.interfaces;

import com.quamelio.lc2.compkit.fragments.BaseListFragment;

public interface ProfileFragment extends BaseListFragment {

    void showBackgroundModeDialog();

    void showInAppNotificationsDialog();

    void showAcceptingDialog();

    void showLogoutDialog();

    void openChromeTab(String url);
}
