/*
 * Merges a full chat received as JSON into the chat already held for the same visitor; a chat with
 * no local match is dropped. The visitor record is created if missing. It takes the first agent as
 * its agent and any pre-chat answers, then is stored again. Incoming messages not already present
 * are appended, each attachment is added, and the chat state is recomputed and published.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatAttachmentModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatHandler extends LiveChatHandler
{
    private final String CHAT = "chat";

    @Override
    public void handle(JSONObject json) throws JSONException
    {
        // The chat sits under the "chat" key, and getString throws JSONException when that key is
        // absent.
        ChatModel chat = JsonMapper.INSTANCE.fromJson(json.getString(CHAT), ChatModel.class);

        if(chat != null) {
            ChatModel existingChat = ChatsRepo.INSTANCE.getChatByVisitorId(chat.getVisitorId());

            if(existingChat != null) {
                VisitorModel visitorModel = VisitorsRepo.INSTANCE.getVisitorById(existingChat.getVisitorId());

                if(visitorModel == null) {
                    visitorModel = new VisitorModel(existingChat.getVisitorId());
                }

                List<AgentModel> newAgents = new ArrayList<>();
                // Agents are looked up by login in AgentsRepo, so the visitor's agent id comes
                // from the stored agent; the first in the list wins.
                for(AgentModel agentModel: chat.getAgents()) {
                    newAgents.add(AgentsRepo.INSTANCE.getAgent(agentModel.getLogin(), true));
                }

                if (newAgents.size() > 0) {
                    visitorModel.setAgentId(newAgents.get(0).getLogin());
                }

                if (chat.getPreChatQuestions() != null) {
                    visitorModel.setPreChatQuestions(chat.getPreChatQuestions());
                }
                VisitorsRepo.INSTANCE.addVisitor(visitorModel);

                if (chat.getMessageList() != null) {
                    for (ChatMessageModel messageModel: chat.getMessageList()) {
                        // Only user type 1 is re-tagged: a message of type 4 becomes user type 2
                        // and any other type stays 1, while other user types are kept.
                        if (messageModel.getUserType() == 1) {
                            messageModel.setUserType(messageModel.getType() == 4 ? 2 : 1);
                        }
                        // Skipping messages already present lets the same chat be merged again
                        // without doubling its history.
                        if (!existingChat.containsMessage(messageModel)) {
                            existingChat.addMessage(messageModel);
                        }
                    }
                }
                if (chat.getChatAttachments() != null) {
                    for (ChatAttachmentModel chatAttachmentModel : chat.getChatAttachments()) {
                        existingChat.addAttachment(chatAttachmentModel);
                    }
                }
                existingChat.updateChatState();
                ChatsRepo.INSTANCE.changed(existingChat);
            }
        }
    }
}
