/*
 * Holds the result of Jackson parsing a JSON object whose "agent" member becomes an AgentModel;
 * getAgentModel returns null if that key is absent.
 */
package com.quamelio.lc2.livechat2.api.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.quamelio.lc2.livechat2.api.model.AgentModel;

public class AgentUpdateResponse {

    @JsonProperty("agent")
    private AgentModel agentModel;

    public AgentModel getAgentModel() {
        return agentModel;
    }
}
