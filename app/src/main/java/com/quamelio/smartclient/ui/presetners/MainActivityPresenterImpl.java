/*
 * Drives the main web screen by picking the URL the view loads, adding sign-in and mobile-state
 * query parameters for accounts-domain addresses, and passing push-notification extras on to the
 * view. onLoad and onNewIntent both end in resolveIntent, which acts only when the extras carry
 * push data. A Google sign-in result becomes an accounts URL carrying the ID token. Web load
 * errors become either the offline view or an error message. Push settings reach the view with the
 * current notification permission and a token, which is fetched from Firebase when none is passed
 * in.
 */
package com.quamelio.smartclient.ui.presetners;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.quamelio.lc2.compkit.presenters.BasePresenterImpl;
import com.quamelio.smartclient.SmartClientApplication;
import com.quamelio.livechat3.api.retorfit.AccountsClient;
import com.quamelio.smartclient.api.StringUtil;
import com.quamelio.smartclient.api.fcm.SmartClientMessagingListenerService;
import com.quamelio.smartclient.api.repos.ApplicationRepo;
import com.quamelio.smartclient.ui.presetners.interfaces.MainActivityPresenter;
import com.quamelio.smartclient.ui.views.interfaces.MainActivity;

import rx.Subscription;

import timber.log.Timber;

public class MainActivityPresenterImpl extends BasePresenterImpl<MainActivity> implements MainActivityPresenter {

    public static final String EXTRA_CLEAR_COOKIES = "com.quamelio.smartclient.clear_cookies";
    public static final String EXTRA_LOGIN = "com.quamelio.smartclient.extra.login";
    public static final String EXTRA_LC3_SIGNIN_TOKEN = "com.quamelio.smartclient.extra.lc3_signin_token";
    public static final String QUERY_PARAM_GOOGLE_ID_TOKEN = "google_id_token";

    private final ApplicationRepo applicationRepo;
    private boolean webAppInitiated;
    private Subscription subscription;

    public MainActivityPresenterImpl(ApplicationRepo applicationRepo) {
        webAppInitiated = false;
        this.applicationRepo = applicationRepo;
    }

    private void resolveIntent(Bundle extras) {
        Timber.d("resolveIntent: " + StringUtil.bundleToString(extras));
        if (extras != null && SmartClientMessagingListenerService.isPushDataPresent(extras)) { // present message in extras
            // Calling subscribe() with no arguments starts the Single returned by the view and
            // discards its result.
            getView().onPushNotificationReceived(extras, true).subscribe();
        }
    }

    @Override
    public void checkPushSettings(String androidToken, NotificationManagerCompat notificationManager) {
        // A null token means none is known yet, so it is requested asynchronously. If that request
        // fails, the error is only logged and the view is never told.
        if (androidToken == null) {
            SmartClientApplication.getInstance().getSmartClientAppEventListener().getFirebaseToken()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        Timber.e(task.getException());
                        return;
                    }
                    getView().onPushNotificationSettings(notificationManager.areNotificationsEnabled(), task.getResult().getToken());
                }
            });
        } else {
            getView().onPushNotificationSettings(notificationManager.areNotificationsEnabled(), androidToken);
        }
    }

    @Override
    public void initiated() {
        webAppInitiated = true;
    }

    @Override
    public void onGoogleSignInResult(GoogleSignInResult result) {
        // Success alone is not enough; a non-null ID token is also required. A successful result
        // without a token takes the failure branch, where an empty status message means nothing is
        // shown to the user.
        if (result.isSuccess() && result.getSignInAccount().getIdToken() != null) {
            Timber.d("id token received");
            // For a base A and token T, the view loads A?google_id_token=T&state=mobile.
            Uri uri = Uri.parse(AccountsClient.accountsUrl)
                    .buildUpon()
                    .appendQueryParameter(QUERY_PARAM_GOOGLE_ID_TOKEN, result.getSignInAccount().getIdToken())
                    .appendQueryParameter("state", "mobile")
                    .build();
            getView().loadUrl(uri.toString());
        } else {
            if (!TextUtils.isEmpty(result.getStatus().getStatusMessage())) {
                getView().showError(result.getStatus().getStatusMessage());
            }
            Timber.w("GoogleSignInFail" + result.getStatus());
        }
    }

    /**
     * Here we will decide which target url should be used
     *
     * @param extras activity extras to be changed to url
     */
    @Override
    public void onLoad(Bundle extras) {
        // Returning here before the extras are read means nothing loads and push extras are not
        // processed while the view is detached.
        if (!isViewAvailable()) {
            return;
        }

        String targetUrl = null;

        if (extras != null) {
            targetUrl = extras.getString("extra_web_url", null);
            // Cookies are cleared before the loadUrl call below, so the page starts without
            // earlier cookies.
            if (extras.getBoolean(EXTRA_CLEAR_COOKIES, false)) {
                getView().clearCookies();
            }
        }

        if (targetUrl == null) {
            targetUrl = AccountsClient.accountsUrl;
        }

        // Only accounts-domain URLs get query parameters added; any other URL loads unchanged.
        if (StringUtil.isAccountsDomain(targetUrl)) {
            Uri uri = Uri.parse(targetUrl);

            // The email and sign-in token are added only as a pair. If either extra is missing,
            // neither parameter is appended.
            if (extras != null && extras.getString(EXTRA_LOGIN) != null && extras.getString(EXTRA_LC3_SIGNIN_TOKEN) != null) {
                uri = uri.buildUpon()
                        .appendQueryParameter("email", extras.getString(EXTRA_LOGIN))
                        .appendQueryParameter("lc3_signin", extras.getString(EXTRA_LC3_SIGNIN_TOKEN))
                        .build();
            }

            // we always want mobile app - if query's not present
            if (uri.getQueryParameter("state") == null) {
                // A URL that already has state=web keeps it. A URL with no state parameter gets
                // state=mobile appended after any email and lc3_signin parameters.
                uri = uri
                        .buildUpon()
                        .appendQueryParameter("state", "mobile")
                        .build();
            }

            targetUrl = uri.toString();
        }

        getView().loadUrl(targetUrl);

        // Push extras are handed on only after the page load has been started.
        resolveIntent(extras);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A re-delivered intent only routes push data. The page is not reloaded, and the
        // extra_web_url and clear-cookie extras are ignored.
        resolveIntent(intent.getExtras());
    }

    @Override
    public void onResourceClientReceivedLoadError(int errorCode, String description, String failingUrl) {
        switch (errorCode) {
            // A failed DNS lookup is treated as having no connection. Every other error code shows
            // the description text supplied by the WebView.
            case WebViewClient.ERROR_HOST_LOOKUP:
                getView().showNoInternetConnectionView(true);
                break;
            default:
                getView().showError(description);
        }
    }

    /**
     * @param url url to be tested
     * @return true if the progress should be hidden, false otherwise
     */
    @Override
    public boolean shouldHideProgress(String url) {
        // This returns false only for the exact string "data1" and true for any other URL; a null
        // url throws.
        return !url.equals("data1");
    }

}
