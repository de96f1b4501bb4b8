/*
 * View contract for a login screen: showing progress, a resource-id error and a user-name error,
 * reading and prefilling the credentials, and reaching the screen's intent, context, strings,
 * arguments and keyboard.
 */
package com.quamelio.lc2.livechat2.ui.fragments.interfaces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface LoginFragment {

    boolean isAutoLogin();

    void showProgress();

    void hideProgress();

    void showError(int messageId);

    void hideError();

    void showUserNameError();

    void hideUserNameError();

    String getUserName();

    void setupEditBoxes(String userName, String password);

    void finish();

    void setIntent(Intent intent);

    Intent getIntent();

    Context getContext();

    String getString(int resourceId);

    void hideKeyboard();

    Bundle getArguments();

}
