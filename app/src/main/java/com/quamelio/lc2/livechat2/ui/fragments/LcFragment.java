/*
 * Base fragment that listens for the application's refresh broadcasts while it is resumed and
 * reacts by calling refreshIfDirty, which subclasses implement. The receiver is registered in
 * onResume and unregistered in onPause, so registrations stay paired. refreshIfDirty also runs
 * right after registering, which catches changes made while the fragment was paused.
 */
package com.quamelio.lc2.livechat2.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.quamelio.lc2.livechat2.LiveChatApplication;

public abstract class LcFragment extends Fragment {

    /**
     * Non-null only between registration and unregistration. It doubles as the flag that says
     * whether a receiver is currently registered.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver;

    @Override
    public void onPause() {
        super.onPause();
        unregisterBroadcastReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBroadcastReceiver();
        refreshIfDirty();
    }

    protected abstract void refreshIfDirty();

    protected abstract void displayContent();

    private void registerBroadcastReceiver() {
        // A new receiver instance is created on every resume and registered with the hosting
        // activity using the application's shared intent filter.
        mRefreshBroadcastReceiver = new RefreshBroadcastReceiver();
        getActivity().registerReceiver(mRefreshBroadcastReceiver, LiveChatApplication.INTENT_FILTER);
    }

    private void unregisterBroadcastReceiver() {
        // The null check and reset make a second unregister harmless. Unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        if (mRefreshBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
            mRefreshBroadcastReceiver = null;
        }
    }

    private class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that carry the logout extra are ignored, so a logout never triggers a
            // refresh.
            if (!intent.hasExtra("com.quamelio.extra.EXTRA_LOGOUT")) {
                refreshIfDirty();
            }
        }
    }

}
