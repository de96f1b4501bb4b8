package com.quamelio.smartclient;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.quamelio.smartclient.api.js.models.UserInfoModel;

/**
 * Host callbacks of the smart client. SmartClientApplication.init stores the listener for later
 * lookup.
 */
public interface SCAppEventListener {

    /**
     * The web app signed in a user whose licence runs LiveChat 2; securityKey is that user's LC2
     * access token.
     */
    void detectedUserWithLC2Licence(Activity activity, String securityKey, boolean loggedInWithGoogle);

    Task<InstanceIdResult> getFirebaseToken();

    void onAccessTokenDetected(String token);

    void onSignOut();

    void onUpdateUserInfo(UserInfoModel userInfoModel);
}
