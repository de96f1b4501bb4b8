/*
 * Parses a reply holding one "group" object as a GroupUpdateResponse, the same shape
 * GroupRemoveResponse reads.
 */
package com.quamelio.lc2.livechat2.api.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GroupSingleUpdateResponse {

    @JsonProperty("group")
    private GroupUpdateResponse group;

    public GroupUpdateResponse getGroup() {
        return group;
    }
}
