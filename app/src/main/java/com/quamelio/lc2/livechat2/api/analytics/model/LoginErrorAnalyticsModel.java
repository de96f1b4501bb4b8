/*
 * Standalone analytics payload for a failed login, whose reason Jackson writes under the "type"
 * key.
 */
package com.quamelio.lc2.livechat2.api.analytics.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LoginErrorAnalyticsModel {
    @JsonProperty("type")
    private String reason;

    public LoginErrorAnalyticsModel(String reason){
        this.reason = reason;
    }
}
