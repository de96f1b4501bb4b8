/*
 * Handles an agent-added notice in JSON form: the payload is mapped to an AgentUpdateResponse, and
 * the agent it carries is added to AgentsRepo.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.responses.AgentUpdateResponse;

import org.json.JSONException;

public class AgentAdd extends LiveChatHandler {
    @Override
    public void handle(String json) throws JSONException {
        AgentModel agent = JsonMapper.INSTANCE.fromJson(json, AgentUpdateResponse.class).getAgentModel();
        
        AgentsRepo.INSTANCE.addAgent(agent);
    }
}
