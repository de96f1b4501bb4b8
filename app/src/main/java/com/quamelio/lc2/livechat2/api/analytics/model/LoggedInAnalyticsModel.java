/*
 * Analytics payload for a login, carrying the app name and three login flags beside the license.
 * Neither constructor sets the user id, so it stays null.
 */
package com.quamelio.lc2.livechat2.api.analytics.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LoggedInAnalyticsModel extends BaseAnalyticModel {
    @JsonProperty("app")
    private String app;
    @JsonProperty("2fa")
    private boolean twoFa;
    @JsonProperty("Log in with Google")
    private boolean isLoggedWithGoogle;
    @JsonProperty("Log in automatically")
    private boolean autoLogin;

    public LoggedInAnalyticsModel(String license, boolean twoFa, boolean isLoggedWithGoogle, String app, boolean autoLogin) {
        super(license);
        this.twoFa = twoFa;
        this.isLoggedWithGoogle = isLoggedWithGoogle;
        this.app = app;
        this.autoLogin = autoLogin;
    }

    /**
     * Shorter form for events that report only the app; the 2FA, Google and automatic-login flags
     * keep their default false.
     */
    public LoggedInAnalyticsModel(String license, String app) {
        super(license);
        this.app = app;
    }
}
