/*
 * Marks an agent with status 2 when the id at position 1 names a known agent, notifies AgentsRepo
 * of the change and removes that agent from chats through ChatsRepo. An unknown id is ignored.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;

public class OperatorSignOffHandler extends LiveChatHandler {
    @Override
    public void handle(String[] codeParts) {
        String operatorId = codeParts[1];
        operatorSignOff(operatorId);
    }

    private static void operatorSignOff(String targetId) throws NumberFormatException {
        AgentModel agent = AgentsRepo.INSTANCE.getAgent(targetId, false);

        if (agent != null) {
            agent.setStatus(2);
            AgentsRepo.INSTANCE.changed(agent);
            ChatsRepo.INSTANCE.removeAgent(agent);
        }
    }
}
