/*
 * Analytics payload for a canned-response search, which adds the typed query and its length to the
 * base license and user id.
 */
package com.quamelio.lc2.livechat2.api.analytics.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CannedUsedAnalyticsModel extends BaseAnalyticModel{
    @JsonProperty("query")
    private String query;
    @JsonProperty("query lenght")
    private int queryLenght;

    public CannedUsedAnalyticsModel(String license, String userId, String query, int queryLenght) {
        super(license, userId);
        this.query = query;
        this.queryLenght = queryLenght;
    }
}
