package com.quamelio.smartclient;

import android.app.Application;

import com.quamelio.smartclient.api.repos.ApplicationRepo;

/**
 * Process-wide singleton of the smart client stack. The listener stays null until init runs.
 */
public class SmartClientApplication {

    private static SmartClientApplication instance;
    private boolean initialized;
    private SCAppEventListener smartClientAppEventListener;

    /**
     * Created lazily on the first call, so isInitialized can be asked before init.
     */
    public static SmartClientApplication getInstance() {
        if (instance == null) {
            instance = new SmartClientApplication();
        }
        return instance;
    }

    public SCAppEventListener getSmartClientAppEventListener() {
        return smartClientAppEventListener;
    }

    public void init(final Application application, final SCAppEventListener eventListener) {
        initialized = true;
        smartClientAppEventListener = eventListener;
        ApplicationRepo.getInstance().initialize(application);
    }

    public boolean isInitialized() {
        return initialized;
    }
}
