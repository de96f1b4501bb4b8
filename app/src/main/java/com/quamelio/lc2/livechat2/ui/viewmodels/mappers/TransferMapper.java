/*
 * Converts agents and groups into one row type for choosing a transfer target. Each row is tagged
 * AGENTS or GROUPS so a single view model class serves both lists.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.mappers;

import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.GroupModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.ui.viewmodels.transfers.TransferViewModel;

public class TransferMapper {

    /**
     * The row id is the agent's login and the chat count is looked up in the AgentsRepo singleton.
     * The boolean is true only for ONLINE status.
     */
    public static TransferViewModel map(AgentModel from) {
        TransferViewModel transferViewModel = new TransferViewModel(from.getLogin(),
                from.getName(),
                AgentsRepo.INSTANCE.getAgentChatsCount(from),
                from.getStatus() == AgentModel.Status.ONLINE,
                TransferViewModel.AGENTS,
                from.getStatus()
        );
        return transferViewModel;
    }

    /**
     * The group's numeric id becomes a string id. This uses the constructor without a chats count
     * and passes isTransfarable as the boolean.
     */
    public static TransferViewModel map(GroupModel from) {
        TransferViewModel transferViewModel = new TransferViewModel(
                String.valueOf(from.getId()),
                from.getName(),
                from.isTransfarable(),
                TransferViewModel.GROUPS,
                from.getStatus()
        );
        return transferViewModel;
    }

}
