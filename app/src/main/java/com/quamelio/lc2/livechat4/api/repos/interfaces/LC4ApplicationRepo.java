/*
 * Contract for single-valued application settings, such as login credentials, cookies and the
 * user's own entity id. Writes are plain void setters. Reads come back as Observables, so callers
 * subscribe or block to get a value.
 */
package com.quamelio.lc2.livechat4.api.repos.interfaces;

import rx.Observable;

import java.util.HashSet;

public interface LC4ApplicationRepo {

    Observable<Boolean> getAutoLogin();

    void setAutoLogin(boolean autoLogin);

    void setAccessToken(String accessToken);

    void setCookies(HashSet<String> cookies);

    Observable<String> getAccessToken();

    Observable<HashSet<String>> getCookies();

    void clearCookies();

    void setRegistrationId(String registrationId);

    Observable<String> getRegistrationId();

    void setUserState(int userState);

    Observable<Integer> getUserState();

    void setMineEntityId(String mineEntityId);

    Observable<String> getMineEntityId();

    Observable<Boolean> hasSentYearClass();

    void setSentYearClass(boolean isSent);

}
