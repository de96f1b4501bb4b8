/*
 * Applies one group update from a JSON message to the matching group in GroupsRepo and notifies
 * the repo; an update for an id the repo does not hold is dropped, not added.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import android.text.TextUtils;

import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.model.GroupModel;
import com.quamelio.lc2.livechat2.api.repos.GroupsRepo;
import com.quamelio.lc2.livechat2.api.responses.GroupSingleUpdateResponse;

import org.json.JSONException;

public class GroupUpdateSingle extends LiveChatHandler {

	@Override
	public void handle(String message) throws JSONException {

		GroupSingleUpdateResponse groupResponse = JsonMapper.INSTANCE.fromJson(message, GroupSingleUpdateResponse.class);

		GroupModel group = GroupsRepo.INSTANCE.getGroup(groupResponse.getGroup().getId());
		if (group != null) {
			// An empty or missing language keeps the stored one, while name and status below are
			// always overwritten.
			if (!TextUtils.isEmpty(groupResponse.getGroup().getLanguage())) {
				group.setLanguage(groupResponse.getGroup().getLanguage());
			}
			group.setName(groupResponse.getGroup().getName());
			group.setStatus(groupResponse.getGroup().getStatus());
			// A null agent list keeps the current members; any non-null list, even an empty one,
			// replaces them.
			if (groupResponse.getGroup().getAgents() != null) {
				group.getAgentsSet().clear();
				for (String subAgent : groupResponse.getGroup().getAgents()) {
					group.addAgent(subAgent);
				}
			}
			GroupsRepo.INSTANCE.changed(group);
		}
	}
}
