/*
 * Holds one process-wide object that reads and writes the license, endpoint and login strings in a
 * private SharedPreferences file. initialize must run before any getter or setter, because
 * sharedPref stays null until then and every other method except isInitialized dereferences it.
 * Each setter writes one key and commits synchronously, so the value is on disk when the call
 * returns.
 */
package com.quamelio.smartclient.api.repos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Takes care of access to application preferences and initialization
 */
@SuppressLint("CommitPrefEdits")
public class ApplicationRepo {

    private static ApplicationRepo INSTANCE;

    private static final String PREF_LICENSE = "license";
    private static final String PREF_ENDPOINT = "endpoint";
    private static final String PREF_LOGIN = "login";

    private static final String PREF_NAME = "SMART_CLIENT_PREFS";
    private SharedPreferences sharedPref;

    private boolean initialized = false;

    private ApplicationRepo() {
    }

    public static ApplicationRepo getInstance() {
        // The instance is created lazily on the first call. Later calls get the same object, so
        // one initialize call serves every caller in the process.
        if (INSTANCE == null) INSTANCE = new ApplicationRepo();
        return INSTANCE;
    }

    public void clearCredentials() {
        // Stored values are overwritten with empty strings rather than removed, so getEndpoint and
        // getLicense then return an empty string instead of their null default.
        sharedPref.edit()
                .putString(PREF_LICENSE, "")
                .putString(PREF_ENDPOINT, "")
                .putString(PREF_LICENSE, "")
                .commit();
    }

    public String getEndpoint() {
        // This returns null only when no endpoint was ever stored.
        return sharedPref.getString(PREF_ENDPOINT, null);
    }

    public String getLicense() {
        return sharedPref.getString(PREF_LICENSE, null);
    }

    public String getLogin() {
        return sharedPref.getString(PREF_LOGIN, null);
    }

    public void initialize(Context context) {
        sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setEndpoint(String endpoint) {
        sharedPref.edit().putString(PREF_ENDPOINT, endpoint).commit();
    }

    public void setLicense(String license) {
        sharedPref.edit().putString(PREF_LICENSE, license).commit();
    }

    public void setLogin(String login) {
        sharedPref.edit().putString(PREF_LOGIN, login).commit();
    }
}
