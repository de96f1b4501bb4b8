/*
 * Base class for the app's plain activities. It watches the socket-state stream from
 * ApplicationStatusRepo and shows a blocking "reconnecting" dialog for any value other than 3,
 * hiding it when 3 arrives. Between onResume and onPause it registers a receiver for the
 * application's broadcasts. That receiver either hands a logout to the app's event listener or
 * calls the refreshIfDirty hook that subclasses override. While resumed, it is also the in-app
 * notification listener and plays the sound it is given. The static helpers send the logout and
 * refresh broadcasts through LiveChatApplication.
 */
package com.quamelio.lc2.livechat2.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.models.ScreenInfo;
import com.quamelio.lc2.foundation.notifications.Notifications;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.ui.viewmodels.InAppNotifications;

import rx.Subscription;

import rx.schedulers.Schedulers;

public abstract class LcActivity extends AppCompatActivity implements InAppNotifications.InAppNotificationsListener {

    /**
     * Non-null once a dialog has been created, until hideReconnectingDialog dismisses it.
     */
    private ProgressDialog mReconnectingToServerDialog;
    /**
     * Set only between onResume and onPause, so a paused activity does not receive refresh or
     * logout broadcasts.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver;
    /**
     * Socket-state subscription made in onCreate and released in onDestroy.
     */
    private Subscription subscription;

    /**
     * Order: the repo is marked logged out first, then the broadcast carrying the reason is sent,
     * then notifications are cleared.
     */
    public static void broadcastLogout(int logoutReason) {
        ApplicationStatusRepo.INSTANCE.loggedOut();
        LiveChatApplication.getInstance().sendLogoutWithErrorBroadcast(logoutReason);
        Notifications.clearNotifications(1);
    }

    public static void broadcastRefresh() {
        LiveChatApplication.getInstance().sendRefreshBroadcast();
    }

    /**
     * The field is cleared only when the dialog is showing. A dialog whose show() failed stays
     * referenced, and showReconnectingDialog replaces it next time.
     */
    private void hideReconnectingDialog() {
        if (mReconnectingToServerDialog != null && mReconnectingToServerDialog.isShowing()) {
            mReconnectingToServerDialog.dismiss();
            mReconnectingToServerDialog = null;
        }
    }

    /**
     * Never called by this class; each subclass decides when to build its content.
     */
    protected abstract void displayContent();

    private void registerBroadcastReceiver() {
        mRefreshBroadcastReceiver = new RefreshBroadcastReceiver();
        registerReceiver(mRefreshBroadcastReceiver, LiveChatApplication.INTENT_FILTER);
    }

    private void setupScreenOrientation() {
        // The portrait lock comes from a boolean resource, so it can differ per resource
        // qualifier.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void showReconnectingDialog() {
        // Returning early keeps at most one dialog on screen when the stream repeats a non-3
        // value.
        if (mReconnectingToServerDialog != null && mReconnectingToServerDialog.isShowing()) {
            return;
        }
        mReconnectingToServerDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so back does not close it; only a later value of 3 or
        // onDestroy does.
        mReconnectingToServerDialog.setCancelable(false);
        mReconnectingToServerDialog.setMessage("Reconnecting to server...");
        try {
            // A failure in show() is swallowed, and the field still holds the new, non-showing
            // dialog.
            mReconnectingToServerDialog.show();
        } catch (Exception ignored) {
        }
    }

    private void unregisterBroadcastReceiver() {
        // The null check makes a second call, or a call before registration, a no-op instead of an
        // unregisterReceiver exception.
        if (mRefreshBroadcastReceiver != null) {
            unregisterReceiver(mRefreshBroadcastReceiver);
            mRefreshBroadcastReceiver = null;
        }
    }

    public void setActionBarTitle(int resourceId) {
        setActionBarTitle(getString(resourceId));
    }

    public void setActionBarUpEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Empty hook, called on each resume and on each broadcast without the logout extra.
     */
    protected void refreshIfDirty() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreenOrientation();
        setActionBarTitle(R.string.app_name);
        // Values are produced on the computation scheduler but delivered on the main thread, where
        // the dialog can be touched.
        subscription = ApplicationStatusRepo.INSTANCE.observeSocket()
                .subscribeOn(Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BackPressureSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer value) {
                        // any socket state other than 3 shows the reconnecting dialog
                        if (value.intValue() != 3) {
                            showReconnectingDialog();
                        } else {
                            hideReconnectingDialog();
                        }

                        super.onNext(value);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the stream from opening a dialog on a destroyed activity; any
        // visible dialog is then dismissed.
        if ((subscription != null) && (!subscription.isUnsubscribed())) {
            subscription.unsubscribe();
        }
        hideReconnectingDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBroadcastReceiver();
        InAppNotifications.INSTANCE.setInteractorListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume records a generic screen in the status repo.
        ApplicationStatusRepo.INSTANCE.setCurrentScreen(ScreenInfo.other());
        registerBroadcastReceiver();
        refreshIfDirty();
        InAppNotifications.INSTANCE.setInteractorListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A fixed string entry is added before the superclass saves state, so the bundle always
        // holds at least one key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void playSoundNotification(int soundId) {
        Notifications.playSound(this, soundId);
    }

    private class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with the logout extra goes to the event listener along with this
            // activity; any other broadcast on the filter only triggers refreshIfDirty.
            if (intent.hasExtra("com.quamelio.extra.EXTRA_LOGOUT")) {
                LiveChatApplication.getInstance().getLiveChat2EventListener().onLC2UserLoggedOut(LcActivity.this);
            } else {
                refreshIfDirty();
            }
        }
    }
}
