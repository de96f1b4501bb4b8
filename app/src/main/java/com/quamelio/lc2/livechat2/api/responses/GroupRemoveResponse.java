/*
 * Parses a reply whose "group" object reuses the GroupUpdateResponse shape.
 */
package com.quamelio.lc2.livechat2.api.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GroupRemoveResponse {

    @JsonProperty("group")
    private GroupUpdateResponse group;

    public GroupUpdateResponse getGroup() {
        return group;
    }
}
