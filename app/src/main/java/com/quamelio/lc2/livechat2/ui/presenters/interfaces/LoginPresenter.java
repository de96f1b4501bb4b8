package com.quamelio.lc2.livechat2.ui.presenters.interfaces;

import android.os.Bundle;

/**
 * Presenter interface
 */
public interface LoginPresenter {
    void openForgotPassword();

    void login(String email, String pass);

    /**
     * The saved state is null on first creation, as usual on Android.
     */
    void onLoad(Bundle savedInstanceState);

    void autoLogin();

    void cancelLogin();

    void onAutoLoginChanged(boolean isChecked);

    void openCopyrights();

    void openPrivacyPolicy();
}
