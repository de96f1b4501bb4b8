/*
 * Updates an agent's status from either a positional or a JSON notice. Both forms branch on
 * whether the agent is the logged-in user. If it is, MyProfileRepo is updated and UserRepo is
 * notified. Otherwise the matching agent in AgentsRepo is updated and reported as changed, and
 * unknown agents are skipped. The JSON form also leaves the status alone when it is -1, and it
 * syncs group membership.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.GroupModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.GroupsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.UserRepo;
import com.quamelio.lc2.livechat2.api.responses.AgentUpdateResponse;

import java.util.List;

import org.json.JSONException;

public class AgentStatus09R extends LiveChatHandler {

    /**
     * The positional status arrives as text and is converted with AgentModel.Status.fromString.
     * The status text is kept only for the logged-in user.
     */
    private void changeOperatorStatus(String id, String status, String statusText) {
        String myLogin = MyProfileRepo.INSTANCE.getLogin();
        // If is me, then change my state
        if (myLogin != null && myLogin.equals(id))
        {
            MyProfileRepo.INSTANCE.setState(AgentModel.Status.fromString(status));
            MyProfileRepo.INSTANCE.setStatusText(statusText);
            UserRepo.INSTANCE.changed(MyProfileRepo.INSTANCE);
        }
        else
        {
            AgentModel o = AgentsRepo.INSTANCE.getAgent(id, false);
            if (o != null)
            {
                o.setStatus(AgentModel.Status.fromString(status));
                AgentsRepo.INSTANCE.changed(o);
            }
        }
    }

    @Override
    public void handle(String[] args) {
        String AgentEmail = args[1];
        String statusText = args[4];
        String status = args[3];

        changeOperatorStatus(AgentEmail,status, statusText);
    }

    @Override
    public void handle(String json) throws JSONException {
        AgentModel agent = JsonMapper.INSTANCE.fromJson(json, AgentUpdateResponse.class).getAgentModel();

        if (agent != null) {
            String myLogin = MyProfileRepo.INSTANCE.getLogin();
            int status = agent.getStatus();

            // If is me, then change my state
            if (agent.getLogin().equals(myLogin)) {
                // A status of -1 leaves the stored state untouched, but listeners are still
                // notified.
                if (status != -1) {
                    MyProfileRepo.INSTANCE.setState(status);
                }
                UserRepo.INSTANCE.changed(MyProfileRepo.INSTANCE);
            } else {
                AgentModel o = AgentsRepo.INSTANCE.getAgent(agent.getLogin(), false);
                if (o != null) {
                    if (status != -1) {
                        o.setStatus(status);
                    }
                    AgentsRepo.INSTANCE.changed(o);
                }
            }

            // set new agent to specific groups
            if (agent.getGroups() != null) {
                // Each known group is visited. The agent's login is added to the groups listed in
                // its group ids and removed from all others, so the list replaces membership
                // rather than extending it. A null list leaves groups untouched, while an empty
                // list removes the agent from every group.
                Iterable<GroupModel> groups = GroupsRepo.INSTANCE.getAllGroups();

                for (GroupModel group : groups) {
                    if (agent.getGroups().contains(group.getId())) {
                        group.getAgentsSet().add(agent.getLogin());
                    } else {
                        group.getAgentsSet().remove(agent.getLogin());
                    }
                    GroupsRepo.INSTANCE.changed(group);
                }

            }
        }
    }
}
