package com.quamelio.smartclient.ui.views.interfaces;

import android.content.Context;

/**
 * The config screen as its presenter sees it.
 */
public interface ConfigFragment {

    Context getContext();

    /**
     * Closes the screen that hosts the config.
     */
    void finish();
}
