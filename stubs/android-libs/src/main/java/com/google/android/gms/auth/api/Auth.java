// Stand-in for Play services' Auth entry point (com.google.android.gms:play-services-auth): only the
// Google Sign-In API. An interactive sign-in answers as GoogleSignIn's stand-in account says: that account
// when one is set, otherwise status 12501 (cancelled).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class Auth {

    private static final int SIGN_IN_CANCELLED = 12501;

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            // The stand-in account answers silent and interactive sign-ins alike.
            Task<GoogleSignInAccount> signIn =
                    GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).silentSignIn();
            if (!signIn.isSuccessful()) {
                return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
            }
            return new GoogleSignInResult(signIn.getResult(), new Status(0));
        }
    };

    private Auth() {
    }
}
