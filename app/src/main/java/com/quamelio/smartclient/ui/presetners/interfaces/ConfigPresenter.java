/*
 * Presenter for the config fragment, receiving its three host choices from taps.
 */
package com.quamelio.smartclient.ui.presetners.interfaces;

import com.quamelio.smartclient.ui.views.interfaces.ConfigFragment;

public interface ConfigPresenter extends BasePresenter<ConfigFragment> {
    void onStaging();

    void onLabs();

    void onCustom(String newHost);
}
