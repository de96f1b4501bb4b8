/*
 * Common analytics payload: Jackson writes the license as "license" and the user id as "user_id",
 * and the one-argument constructor leaves the user id null.
 */
package com.quamelio.lc2.livechat2.api.analytics.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BaseAnalyticModel {

    @JsonProperty("license")
    private String license;
    @JsonProperty("user_id")
    private String userId;

    public BaseAnalyticModel(String license) {
        this.license = license;
    }

    public BaseAnalyticModel(String license, String userId) {
        this.license = license;
        this.userId = userId;
    }
}
