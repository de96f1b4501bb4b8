/*
 * Jackson-bound description of one group: a numeric id, name, language, member list and status
 * number.
 */
package com.quamelio.lc2.livechat2.api.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.quamelio.lc2.livechat2.api.deserializers.AgentStatusJsonDeserializer;

public class GroupUpdateResponse {

    @JsonProperty("id")
    private int id;

    @JsonProperty("name")
    private String name;

    /**
     * Status goes through AgentStatusJsonDeserializer instead of Jackson's default int handling,
     * so that class decides how the JSON value becomes an int.
     */
    @JsonProperty("status")
    @JsonDeserialize(using = AgentStatusJsonDeserializer.class)
    private int status;

    @JsonProperty("language")
    private String language;

    /**
     * Bound to the "agents" key and returned as it is by getAgents.
     */
    @JsonProperty("agents")
    private String[] agemts;

    public String[] getAgents() {
        return agemts;
    }

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }
}
