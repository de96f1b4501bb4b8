// Stand-in for Play services' GooglePlayServicesAvailabilityException
// (com.google.android.gms:play-services-auth-base): an auth failure caused by missing or outdated Play
// services, with the ConnectionResult code.
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
