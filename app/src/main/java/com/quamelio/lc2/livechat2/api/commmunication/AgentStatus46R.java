/*
 * Applies a positional status change, where index 1 is the agent login and index 2 the status text
 * converted by AgentModel.Status.fromString. The logged-in user's state goes to MyProfileRepo with
 * a UserRepo notice. Any other known agent is updated in AgentsRepo, and unknown agents are
 * ignored.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.UserRepo;

public class AgentStatus46R extends LiveChatHandler {
    private String state;

    @Override
    public void handle(String[] args)
    {
        String AgentLogin = args[1];
        state = args[2];
        checkStatus(AgentLogin);
    }

    private void checkStatus(String id) {
        String myLogin = MyProfileRepo.INSTANCE.getLogin();

        // if it's me then change my state
        if (id.equals(myLogin)) {
            MyProfileRepo.INSTANCE.setState(AgentModel.Status.fromString(state));
            UserRepo.INSTANCE.changed(MyProfileRepo.INSTANCE);
        } else {
            // else change agent's state
            AgentModel o = AgentsRepo.INSTANCE.getAgent(id, false);

            if (o != null) {
                o.setStatus(AgentModel.Status.fromString(state));

                AgentsRepo.INSTANCE.changed(o);
            }
        }
    }
}
