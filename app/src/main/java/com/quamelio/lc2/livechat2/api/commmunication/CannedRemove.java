/*
 * Removes a canned response locally when a deletion notice names group 0 or one of my groups. A
 * missing group defaults to -1, which matches only if one of my groups has id -1. A missing
 * canned_response object is ignored, and the removal is subscribed without result or error
 * handlers.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.api.repo.CannedRepoImpl;
import com.quamelio.lc2.livechat2.api.model.GroupModel;
import com.quamelio.lc2.livechat2.api.repos.GroupsRepo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CannedRemove extends LiveChatHandler
{
    @Override
    public void handle(JSONObject response) throws JSONException
    {
        int group = response.optInt("group",-1);

        boolean isFromMyGroups = false;

        ArrayList<GroupModel> myGroups = GroupsRepo.INSTANCE.getMyGroups();

        if ( group == 0)
            isFromMyGroups = true;

        for (GroupModel model:myGroups) {
            if ( group == model.getId()) {
                isFromMyGroups = true;
                break;
            }
        }

        if ( isFromMyGroups ){
            JSONObject cannedResponseJson = response.optJSONObject("canned_response");
            if ( cannedResponseJson != null ) {
                CannedRepoImpl.getInstance().remove(cannedResponseJson.optString("id", "")).subscribe();
            }
        }
    }
}
