/*
 * Wraps a "groups" JSON array so that each element is parsed as a GroupUpdateResponse.
 */
package com.quamelio.lc2.livechat2.api.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GroupMultiUpdateResponse {

    @JsonProperty("groups")
    private GroupUpdateResponse[] groups;

    public GroupUpdateResponse[] getGroups() {
        return groups;
    }
}
