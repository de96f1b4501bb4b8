// Stand-in for Play services' GoogleAuthException (com.google.android.gms:play-services-auth-base).
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
