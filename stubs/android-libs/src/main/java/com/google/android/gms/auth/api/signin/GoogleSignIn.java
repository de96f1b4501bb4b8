// Stand-in for Play services' Google Sign-In (com.google.android.gms:play-services-auth). No Google server is
// asked: every sign-in answers with the account a test sets through setStandInAccount. Without one, silent
// sign-in fails with status 4 (sign-in required); for an interactive sign-in see Auth.GoogleSignInApi.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final int SIGN_IN_REQUIRED = 4;

    private static volatile GoogleSignInAccount standInAccount;

    private GoogleSignIn() {
    }

    /** Stand-in only: the account every sign-in answers with; a null email removes it. */
    public static void setStandInAccount(String email, String idToken) {
        standInAccount = email == null ? null : new GoogleSignInAccount(email, idToken);
    }

    static GoogleSignInAccount standInAccount() {
        return standInAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
