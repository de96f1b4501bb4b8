/*
 * Handles an agent-removed notice in JSON form by mapping it to an AgentUpdateResponse and
 * removing that agent's login from AgentsRepo.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.responses.AgentUpdateResponse;

import org.json.JSONException;

public class AgentRemove extends LiveChatHandler {
    @Override
    public void handle(String json) throws JSONException {
        AgentModel agent = JsonMapper.INSTANCE.fromJson(json, AgentUpdateResponse.class).getAgentModel();
        AgentsRepo.INSTANCE.removeAgent(agent.getLogin());
    }

    /**
     * The positional form of this notice is accepted and ignored.
     */
    @Override
    public void handle(String[] args) {

    }
}
