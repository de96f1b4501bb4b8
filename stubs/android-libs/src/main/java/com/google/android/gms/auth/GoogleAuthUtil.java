// Stand-in for Play services' GoogleAuthUtil (com.google.android.gms:play-services-auth-base). No Google
// server is asked: getToken answers with the token a test sets through setStandInToken, and fails with a
// GoogleAuthException while none is set.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private static volatile String standInToken;

    private GoogleAuthUtil() {
    }

    /** Stand-in only: the OAuth token getToken answers with, for any account and scope; null makes it fail. */
    public static void setStandInToken(String token) {
        standInToken = token;
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        String token = standInToken;
        if (token == null) {
            throw new GoogleAuthException("No token for " + accountName + " (" + scope + ")");
        }
        return token;
    }
}
