/*
 * Standalone analytics payload naming a viewed page, which Jackson writes under the "name" key.
 */
package com.quamelio.lc2.livechat2.api.analytics.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PageViewAnalyticsModel{
    @JsonProperty("name")
    private final String page;

    public PageViewAnalyticsModel(String page) {
        this.page = page;
    }
}
