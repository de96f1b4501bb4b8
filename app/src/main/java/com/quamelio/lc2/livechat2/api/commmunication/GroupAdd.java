/*
 * Builds a GroupModel from a single-group JSON update and adds it to GroupsRepo.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.model.GroupModel;
import com.quamelio.lc2.livechat2.api.repos.GroupsRepo;
import com.quamelio.lc2.livechat2.api.responses.GroupSingleUpdateResponse;

import org.json.JSONException;

public class GroupAdd extends LiveChatHandler {
    @Override
    public void handle(String data) throws JSONException {
        GroupSingleUpdateResponse response = JsonMapper.INSTANCE.fromJson(data, GroupSingleUpdateResponse.class);
        GroupModel group = new GroupModel(response.getGroup());

        // When the response lists agents, the set filled by the constructor is cleared and
        // refilled from that list. A null list leaves the set as the constructor built it.
        if(response.getGroup().getAgents() != null) {
            group.getAgentsSet().clear();

            for(String agent : response.getGroup().getAgents()) {
                group.addAgent(agent);
            }
        }

        GroupsRepo.INSTANCE.addGroup(group);
    }
}
