/*
 * Handles the removal of a visitor or agent from a chat. When the target id is a known visitor,
 * the visitor's chat is cleared and closed. Otherwise the chat is found by room id, and it is
 * either closed, if the target is the own login, or the target agent is removed from it. When a
 * chat was found, a localised notice is chosen from who was removed and who started the removal.
 * It is added as an event with type 4, unless the agent was not among the chat's agents, in which
 * case only the supervised flag is cleared. A refresh is broadcast in every case.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.api.TimeService;
import com.quamelio.lc2.foundation.helpers.TranslationHelper;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatEventMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.ui.activities.LcActivity;

public class RemoveUserFromGroupHandler extends LiveChatHandler {

    @Override
    public void handle(String[] codeParts) {
        String chatRoomId = codeParts[1];
        String targetId = codeParts[2];
        String name = codeParts[3];
        String type = codeParts[4];
        String initiatorId = codeParts[5];

        VisitorModel visitorModel = VisitorsRepo.INSTANCE.getVisitorById(targetId);
        // Looked up by visitor id even when the target is not a visitor. In that case the else
        // branch replaces it with the chat found by room id.
        ChatModel chatModel = ChatsRepo.INSTANCE.getChatByVisitorId(targetId);
        boolean increaseChatCount = false;

        if (visitorModel != null) {
            // prevOpId is cleared even when the visitor has no chat.
            visitorModel.setPrevOpId("");
            if (chatModel != null) {
                chatModel.clearMemberList();
                chatModel.clearSneakPeak();
                VisitorsRepo.INSTANCE.changed(visitorModel);
                chatModel.closeChat();
            }
        }
        else {
            // Remove user from open chat
            chatModel = ChatsRepo.INSTANCE.getChatWithVisitorByChatRoomId(chatRoomId);
            if (chatModel != null) {
                if (targetId.equals(MyProfileRepo.INSTANCE.getLogin())) {
                    chatModel.clearMemberList();
                    chatModel.closeChat();
                    VisitorsRepo.INSTANCE.changed(VisitorsRepo.INSTANCE.getVisitorById(chatModel.getVisitorId()));
                }
                else {
                    AgentModel agent = AgentsRepo.INSTANCE.getAgent(targetId, false);
                    if (agent != null) {
                        // Checked before removeAgent, so the value reflects membership before
                        // removal. If the agent was not among the chat's agents, no removal notice
                        // is added below.
                        increaseChatCount = !chatModel.getAgents().contains(agent);
                        chatModel.removeAgent(agent);
                    }
                }
            }
        }

        if (chatModel != null) {
            AgentModel agent = AgentsRepo.INSTANCE.getAgent(targetId, false);
            if (agent != null) {
                // A known agent's stored name replaces the name sent in the message; visitors and
                // unknown ids keep the sent name.
                name = agent.getName();
            }

            String resultInformation;

            if (targetId.equals(MyProfileRepo.INSTANCE.getLogin())) {
                // Supervising takes priority: the supervisor ending supervision gets that notice,
                // and the flag is reset so the next removal gets the normal text.
                if (chatModel.isSupervisedByMe()) {
                    resultInformation = TranslationHelper
                            .getString(R.string.you_have_ended_supervising);
                    chatModel.setSupervisedByMe(false);
                }
                else {
                    resultInformation = initiatorId.equals(MyProfileRepo.INSTANCE.getLogin())
                            ? TranslationHelper.getString(R.string.you_have_left_the_chat)
                            : TranslationHelper
                                    .getString(R.string.you_have_been_removed_from_chat_by,
                                            AgentsRepo.INSTANCE.getAgent(initiatorId, true).getName());
                }

            }
            else {
                // Examples: an empty initiator, or an initiator equal to the target or to the own
                // login, produces "user closed chat"; any other initiator produces "removed by"
                // that initiator's name.
                if (initiatorId.length() > 0 && !initiatorId.equals(MyProfileRepo.INSTANCE.getLogin())
                        && !initiatorId.equals(targetId)) {
                    resultInformation = TranslationHelper
                            .getString(R.string.have_been_removed_from_chat_by, name,
                                    AgentsRepo.INSTANCE.getAgent(initiatorId, true).getName());
                }
                else {
                    resultInformation = TranslationHelper
                            .getString(R.string.user_closed_chat, name);
                }

            }

            if (!increaseChatCount) {
                chatModel.addEvent(new ChatEventMessageModel(4,
                        targetId, resultInformation, 1, TimeService.getInstance().getCurrentTime()));
            }
            else {
                chatModel.setSupervisedByMe(false);
            }

            ChatsRepo.INSTANCE.changed(chatModel);
        }
        // Broadcast even when no chat was found.
        LcActivity.broadcastRefresh();
    }

}
