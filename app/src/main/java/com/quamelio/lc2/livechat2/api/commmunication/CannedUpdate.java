/*
 * Handles a canned-response update event with the same group filter and parsing as CannedAdd. It
 * checks the top-level "group" against my groups from GroupsRepo and, on a match, builds a
 * CannedEntryModel from "canned_response" for CannedRepoImpl.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.api.repo.CannedRepoImpl;
import com.quamelio.lc2.foundation.models.CannedEntryModel;
import com.quamelio.lc2.livechat2.api.model.GroupModel;
import com.quamelio.lc2.livechat2.api.repos.GroupsRepo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CannedUpdate extends LiveChatHandler
{
    @Override
    public void handle(JSONObject response) throws JSONException
    {
        // Same group filter as CannedAdd: group 0 or one of my groups.
        int group = response.optInt("group",-1);

        boolean isFromMyGroups = false;

        ArrayList<GroupModel> myGroups = GroupsRepo.INSTANCE.getMyGroups();

        if ( group == 0)
            isFromMyGroups = true;

        // For example, with my groups {3, 7}, group 7 matches and breaks the loop, while group 5
        // or a missing group (-1) leaves the flag false and nothing is stored.
        for (GroupModel model:myGroups) {
            if ( group == model.getId()) {
                isFromMyGroups = true;
                break;
            }
        }

        if ( isFromMyGroups ){
            JSONObject cannedResponseJson = response.optJSONObject("canned_response");

            if ( cannedResponseJson != null ) {
                // A missing "tags" field becomes an empty array rather than null, so the entry
                // always gets a non-null tag array.
                JSONArray tags = cannedResponseJson.optJSONArray("tags");
                if (tags == null) tags = new JSONArray();
                String[] tagsArray =  new String[tags.length()];

                for (int i = 0, count = tags.length(); i< count; i++)
                {
                    tagsArray[i] = tags.getString(i);
                }

                // The entry's own group is read from inside "canned_response", not from the
                // top-level "group" used by the filter, and falls back to 0.
                CannedEntryModel cannedResponse = new CannedEntryModel(cannedResponseJson.optString("id","-1"),
                        cannedResponseJson.optString("text",""),
                        tagsArray,
                        cannedResponseJson.optInt("group", 0));

                // An update goes through add() with the full entry, exactly as in CannedAdd.
                CannedRepoImpl.getInstance().add(cannedResponse);
            }
        }
    }
}
