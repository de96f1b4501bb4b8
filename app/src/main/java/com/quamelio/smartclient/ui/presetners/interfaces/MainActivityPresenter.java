/*
 * Presenter for the main activity. It takes a push-settings check and Google sign-in results, new
 * intents and a signal once setup is done. It also takes load errors from a resource client with
 * the failing URL, and decides per URL whether progress may hide.
 */
package com.quamelio.smartclient.ui.presetners.interfaces;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.quamelio.smartclient.ui.views.interfaces.MainActivity;

public interface MainActivityPresenter extends BasePresenter<MainActivity> {
    void checkPushSettings(String packageName, @NonNull NotificationManagerCompat callback);

    boolean shouldHideProgress(String url);

    void onResourceClientReceivedLoadError(int errorCode, String description, String failingUrl);

    void onGoogleSignInResult(GoogleSignInResult result);

    void onNewIntent(Intent intent);

    void initiated();
}
