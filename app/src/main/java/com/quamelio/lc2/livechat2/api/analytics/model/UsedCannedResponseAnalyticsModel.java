/*
 * Analytics payload recording where a canned response was used, adding a "place" value to the
 * license while the user id stays null.
 */
package com.quamelio.lc2.livechat2.api.analytics.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UsedCannedResponseAnalyticsModel extends BaseAnalyticModel{
    @JsonProperty("place")
    private String place;

    public UsedCannedResponseAnalyticsModel(String license, String place) {
        super(license);
        this.place = place;
    }
}
