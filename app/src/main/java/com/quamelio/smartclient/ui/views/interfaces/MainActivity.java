package com.quamelio.smartclient.ui.views.interfaces;

import android.os.Bundle;

import rx.Observable;

/**
 * The smart client's main screen as its presenter and WebView client see it.
 */
public interface MainActivity {

    void onResourceClientReceivedLoadError(int errorCode, String description, String failingUrl);

    /**
     * Removes every WebView cookie and the WebView cache.
     */
    void clearCookies();

    void loadUrl(String url);

    void showError(String error);

    void showNoInternetConnectionView(boolean visible);

    /**
     * Passes the push data to the web app once the returned Observable is subscribed.
     */
    Observable<String> onPushNotificationReceived(Bundle notificationData, boolean fromBackground);

    void onPushNotificationSettings(boolean isEnabled, String fcmToken);
}
