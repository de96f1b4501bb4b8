package com.quamelio.smartclient.api;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.quamelio.smartclient.R;

/**
 * Google sign-in that asks for an id token (for the server client id in
 * R.string.default_web_client_id) and the e-mail. The interactive sign-in is started by the
 * activity with getSignInIntent and getRequestCode; its result is read with
 * getSignInResultFromIntent.
 */
public class GoogleSignInManager {

    private static final int REQUEST_CODE_SIGN_IN = 9001;
    /** Status code of a failure that is no ApiException: CommonStatusCodes.INTERNAL_ERROR. */
    private static final int INTERNAL_ERROR = 8;

    private final GoogleSignInClient client;

    public GoogleSignInManager(Activity activity) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(activity, options);
    }

    public Intent getSignInIntent() {
        return client.getSignInIntent();
    }

    public int getRequestCode() {
        return REQUEST_CODE_SIGN_IN;
    }

    /**
     * Null when data is null.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return Auth.GoogleSignInApi.getSignInResultFromIntent(data);
    }

    /**
     * Signs in without a screen. On failure the result carries the ApiException's status code, e.g.
     * 4 (SIGN_IN_REQUIRED) when the interactive sign-in is needed.
     */
    public void silentSignIn(final GoogleSignInResultListener listener) {
        client.silentSignIn().addOnCompleteListener(task -> listener.onGoogleSignInResult(toResult(task)));
    }

    public void signOutFromGoogle() {
        client.signOut();
    }

    private static GoogleSignInResult toResult(Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
            return new GoogleSignInResult(task.getResult(), new Status(0));
        }
        Exception e = task.getException();
        int statusCode = e instanceof ApiException ? ((ApiException) e).getStatusCode() : INTERNAL_ERROR;
        return new GoogleSignInResult(null, new Status(statusCode));
    }

    public interface GoogleSignInResultListener {
        void onGoogleSignInResult(GoogleSignInResult result);
    }
}
