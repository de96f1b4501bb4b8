// Stand-in for Play services' GoogleApiAvailability (com.google.android.gms:play-services-base). There are
// no Play services here: availability is what the stand-in is told (SUCCESS unless a test sets another
// ConnectionResult code through setStandInAvailability).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private static volatile int standInAvailability = ConnectionResult.SUCCESS;

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Stand-in only: the ConnectionResult code that availability checks answer with. */
    public static void setStandInAvailability(int connectionResult) {
        standInAvailability = connectionResult;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return standInAvailability;
    }

    /** A plain dialog naming the error code; the request code is not used. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
