/*
 * Parses a group removal message and removes the group with the given id from GroupsRepo.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.repos.GroupsRepo;
import com.quamelio.lc2.livechat2.api.responses.GroupRemoveResponse;

import org.json.JSONException;

public class GroupRemove extends LiveChatHandler {
    @Override
    public void handle(String message) throws JSONException {
        GroupRemoveResponse response = JsonMapper.INSTANCE.fromJson(message, GroupRemoveResponse.class);
        GroupsRepo.INSTANCE.removeGroup(response.getGroup().getId());
    }
}
