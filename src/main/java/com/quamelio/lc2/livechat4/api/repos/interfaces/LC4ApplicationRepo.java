package com.quamelio.lc2.livechat4.api.repos.interfaces;

import h.f_2;

import java.util.HashSet;

/**
 * Holds per-installation session values: auto-login flag, access token, cookies, registration id,
 * user state and the current user's entity id.
 */
public interface LC4ApplicationRepo {

    f_2<Boolean> getAutoLogin();

    void setAutoLogin(boolean autoLogin);

    void setAccessToken(String accessToken);

    void setCookies(HashSet<String> cookies);

    f_2<String> getAccessToken();

    f_2<HashSet<String>> getCookies();

    void clearCookies();

    void setRegistrationId(String registrationId);

    f_2<String> getRegistrationId();

    void setUserState(int userState);

    f_2<Integer> getUserState();

    void setMineEntityId(String mineEntityId);

    f_2<String> getMineEntityId();

    f_2<Boolean> hasSentYearClass();

    void setSentYearClass(boolean isSent);

}
