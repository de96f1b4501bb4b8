/*
 * Activity whose fragment, returned by newFragmentInstance, is a fresh config fragment.
 */
package com.quamelio.smartclient.ui.views;

public class ConfigActivityImpl extends SimpleFragmentActivityImpl<ConfigFragmentImpl> {

    @Override
    public ConfigFragmentImpl newFragmentInstance() {
        return ConfigFragmentImpl.newInstance();
    }
}
