package com.quamelio.livechat3.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.livechat3.BaseApplication;

/**
 * Launcher state: which stack the user is on, the remembered agent, the smart client access token
 * and the Google login flag. Kept in its own file, apart from "LcPrefs", so clearing the legacy
 * LiveChat 2 keys leaves these values alone. commit() writes synchronously, so a value is stored
 * before the setter returns.
 */
@SuppressLint("CommitPrefEdits")
public class LC3ApplicationRepoImpl {

    public static final String SHARED_PREFERENCES_NAME = "LC3Prefs";

    private static final String PREF_LIVE_CHAT_VERSION = "live_chat_version";
    private static final String PREF_AGENT_EMAIL = "remembered_agent_email";
    private static final String PREF_AGENT_AVATAR = "remembered_agent_avatar";
    private static final String PREF_SMART_CLIENT_ACCESS_TOKEN = "smart_client_access_token";
    private static final String PREF_GOOGLE_LOGIN = "google_login";

    /**
     * Value of an unset or reset version: neither 2 (LiveChat 2) nor 3 (LiveChat 3).
     */
    private static final int VERSION_UNSET = -1;

    private static LC3ApplicationRepoImpl INSTANCE;

    private final SharedPreferences preferences;

    /**
     * Used from Application.onCreate before either stack is initialised, so the context comes from
     * BaseApplication, which must have run onCreate first.
     */
    public static synchronized LC3ApplicationRepoImpl getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LC3ApplicationRepoImpl();
        }
        return INSTANCE;
    }

    private LC3ApplicationRepoImpl() {
        preferences = BaseApplication.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 2 for LiveChat 2, 3 for LiveChat 3, -1 when unset or reset.
     */
    public int getLiveChatVersion() {
        return preferences.getInt(PREF_LIVE_CHAT_VERSION, VERSION_UNSET);
    }

    public void setLiveChatVersion(int version) {
        preferences.edit().putInt(PREF_LIVE_CHAT_VERSION, version).commit();
    }

    public boolean isAgentRemembered() {
        return !TextUtils.isEmpty(getRememberedAgentEmail());
    }

    public void rememberLoggedAgent(MyProfileRepo profile) {
        rememberLoggedAgent(profile.getLogin(), profile.getAvatarPath());
    }

    public void rememberLoggedAgent(String login, String avatarUrl) {
        preferences.edit()
                .putString(PREF_AGENT_EMAIL, login)
                .putString(PREF_AGENT_AVATAR, avatarUrl)
                .commit();
    }

    public String getRememberedAgentEmail() {
        return preferences.getString(PREF_AGENT_EMAIL, null);
    }

    public String getRememberedAgentAvatar() {
        return preferences.getString(PREF_AGENT_AVATAR, null);
    }

    /**
     * Also drops the smart client access token, which belongs to the forgotten agent.
     */
    public void clearRememberedAgent() {
        preferences.edit()
                .remove(PREF_AGENT_EMAIL)
                .remove(PREF_AGENT_AVATAR)
                .remove(PREF_SMART_CLIENT_ACCESS_TOKEN)
                .commit();
    }

    public void rememberSmartClientAccessToken(String token) {
        preferences.edit().putString(PREF_SMART_CLIENT_ACCESS_TOKEN, token).commit();
    }

    public boolean hasSmartClientAccessToken() {
        return !TextUtils.isEmpty(getSmartClientAccessToken());
    }

    public String getSmartClientAccessToken() {
        return preferences.getString(PREF_SMART_CLIENT_ACCESS_TOKEN, null);
    }

    public void setGoogleLogin(boolean googleLogin) {
        preferences.edit().putBoolean(PREF_GOOGLE_LOGIN, googleLogin).commit();
    }

    public boolean isGoogleLogin() {
        return preferences.getBoolean(PREF_GOOGLE_LOGIN, false);
    }
}
