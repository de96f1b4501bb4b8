/*
 * Applies status changes for several groups from one JSON message.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.model.GroupModel;
import com.quamelio.lc2.livechat2.api.repos.GroupsRepo;
import com.quamelio.lc2.livechat2.api.responses.GroupMultiUpdateResponse;
import com.quamelio.lc2.livechat2.api.responses.GroupUpdateResponse;

import org.json.JSONException;

public class GroupUpdateMulti extends LiveChatHandler {
    @Override
    public void handle(String message) throws JSONException {
        GroupMultiUpdateResponse response = JsonMapper.INSTANCE.fromJson(message, GroupMultiUpdateResponse.class);

        for(GroupUpdateResponse groupUpdate : response.getGroups()){
            GroupModel group = GroupsRepo.INSTANCE.getGroup(groupUpdate.getId());
            // Only groups already in GroupsRepo are updated, and only their status. Unknown ids
            // are skipped rather than created, and each updated group is signalled separately.
            if(group != null){
                group.setStatus(groupUpdate.getStatus());
                GroupsRepo.INSTANCE.changed(group);
            }
        }
    }
}
