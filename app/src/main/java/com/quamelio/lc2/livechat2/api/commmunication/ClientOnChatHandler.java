/*
 * Applies a message that assigns a visitor to an agent's chat. It reads fixed positions up to
 * index 13, so the split message needs at least 14 parts. A missing visitor is created, and the
 * visitor always ends in state 1 and is stored in VisitorsRepo. A missing chat is created only
 * when the assigned agent is this user, so for another agent's chat that is not already stored
 * every chat step is skipped. Transfer events, the welcome message and pre-chat answers are added
 * to the chat before it is stored.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.api.TimeService;
import com.quamelio.lc2.foundation.helpers.TranslationHelper;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatEventMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.ui.viewmodels.InAppNotifications;

public class ClientOnChatHandler extends LiveChatHandler {

    @Override
    public void handle(String[] parts) {
        String visitorId = parts[1];
        String visitorNick = parts[2];
        String agentId = parts[3];
        String agentNick = parts[4];
        String groupId = parts[6];
        String chatName = parts[9];
        String chatId = parts[10];

        String preChatNames = parts[11];
        String welcomeMessage = parts[12];
        String preChatFacebook = parts[13];

        VisitorModel visitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId);

        if (visitor == null) {
            visitor = new VisitorModel(visitorId);
        }

        visitor.setVisitorName(visitorNick);
        visitor.setAgentId(agentId);
        visitor.setChatId(chatId);
        visitor.setChatRoomId(groupId);

        // True when the chat is assigned to this user's own login. It decides whether a missing
        // chat is created and which transfer event applies.
        final boolean changedMine = agentId.equals(MyProfileRepo.INSTANCE.getLogin());
        ChatModel chat = ChatsRepo.INSTANCE.getChatById(chatId);

        if (chat == null && changedMine) {
            chat = new ChatModel(chatId);
        }

        if (!changedMine) {
            AgentModel tmp = AgentsRepo.INSTANCE.getAgent(agentId, false);
            if (tmp != null) {
                agentNick = tmp.getName();
            }
        } else {
            agentNick = MyProfileRepo.INSTANCE.getName();
        }

        // The previous agent id drives the transfer events. A different earlier agent adds a
        // transferred-from event to this user's chat. This user as the earlier agent adds a
        // transferred-to event and closes the chat.
        String prevOpId = visitor.getPrevOpId();

        if(chat != null) {
            chat.setChatRoom(groupId);
            chat.setVisitorId(visitorId);

            if (changedMine) {
                // This check sees the visitor's state from before this message, because state 1 is
                // set only at the end. Only a visitor who was already in state 1 gets the
                // transferred-from event.
                if (visitor.getState() == 1) {
                    if (prevOpId.length() > 0 && !MyProfileRepo.INSTANCE.getLogin().equals(prevOpId)) {
                        AgentModel op = AgentsRepo.INSTANCE.getAgent(prevOpId, false);

                        // When the first lookup finds no agent, a second lookup is made with the
                        // flag set to true.
                        if (op == null)
                            op = AgentsRepo.INSTANCE.getAgent(prevOpId, true);

                        ChatEventMessageModel cem = new ChatEventMessageModel(3,
                                op.getLogin(), TranslationHelper.getString(R.string.system_notification_visitor_has_been_transfered_from_agent,
                                op.getName()), 0, TimeService.getInstance().getCurrentTime());

                        chat.addEvent(cem);
                    }
                }

                chat.setEndTime(0);
                chat.setSupervisedByMe(false);
            }else if(MyProfileRepo.INSTANCE.getLogin().equals(prevOpId)) {
                ChatEventMessageModel cem = new ChatEventMessageModel(3,
                        agentId, TranslationHelper.getString(R.string.system_notification_visitor_has_been_transfered_to_agent,
                        agentNick), 0, TimeService.getInstance().getCurrentTime());

                chat.addEvent(cem);
                // When the chat moves to another agent, its member list is emptied and it is
                // closed on this side.
                chat.clearMemberList();
                chat.closeChat();
            }

            AgentModel agent = AgentsRepo.INSTANCE.getAgent(agentId, false);

            if (agent != null) {
                chat.changedAgent(agent);
            }

            if (welcomeMessage != null) {
                ChatMessageModel cmm = new ChatMessageModel(agentId, agentNick, 0, "welcome_message", welcomeMessage.trim(),
                        changedMine ? 3 : 2, TimeService.getInstance().getCurrentTime(), 1);

                // The welcome message is added when the chat has no messages yet, or, for this
                // user's chat, when the previous agent id is empty. A chat of this user that
                // already has messages and a previous agent gets no second welcome.
                if (chat.getMessageList().size() == 0) {
                    chat.addMessage(cmm);
                    chat.updateChatState();
                } else if (changedMine) {
                    if (visitor.getPrevOpId().equals("")) {
                        chat.addMessage(cmm);
                        chat.updateChatState();
                    }
                }
            }

            // Pre-chat parsing is skipped when either part equals "already_set", which leaves the
            // chat's questions unchanged. Otherwise the chat's list is replaced with the visitor's
            // parsed questions.
            if(!"already_set".equals(chatName) && !"already_set".equals(preChatNames)) {
                preChatDeserialize(visitor, chatName, preChatNames);
                chat.getPreChatQuestions().clear();
                chat.getPreChatQuestions().addAll(visitor.getPreChatQuestions());
            }

            ChatsRepo.INSTANCE.addChat(chat);
        }

        // Runs even when no chat is stored, so the visitor's data is updated in every case.
        preChatFbDeserialize(visitor, preChatFacebook);

        visitor.setState(1); // state chatting
        VisitorsRepo.INSTANCE.addVisitor(visitor);
        InAppNotifications.INSTANCE.onNewChat(visitor);
    }
}
