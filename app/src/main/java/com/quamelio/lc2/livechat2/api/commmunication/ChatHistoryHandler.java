/*
 * Rebuilds a visitor's chat transcript from a history message. handle copies the visitor id, the
 * dash-separated log and the room id into fields, and processChatHistory then reads those fields,
 * so handle must set them first. The log is read as repeated triples of timestamp, encoded author
 * name and encoded message text. Each triple becomes a ChatMessageModel on the chat found for the
 * visitor, replacing all earlier messages. Nothing happens when no chat exists for that visitor.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;

import java.util.Calendar;

public class ChatHistoryHandler extends LiveChatHandler {

    private String visitorId;
    private String historyLog;
    private String groupId;

    private void processChatHistory() {
        // The -1 limit keeps trailing empty chunks, so the chunk positions stay aligned with the
        // separators.
        String[] chunks = historyLog.split("-", -1);
        ChatModel chat = ChatsRepo.INSTANCE.getChatByVisitorId(visitorId);
        if (chat != null) {
            chat.removeAllMessages();
            chat.setChatRoom(groupId);
            int size = chunks.length;
            // Drops a trailing incomplete triple: 7 chunks become 6, which gives two messages.
            size = size - size % 3;

            for (int i = 0; i < size; i += 3) {
                int year = Integer.parseInt(chunks[i].substring(0, 4));
                // Calendar months are zero-based, so "01" becomes 0.
                int month = Integer.parseInt(chunks[i].substring(4, 6)) -1;
                int day = Integer.parseInt(chunks[i].substring(6, 8));

                int hour = Integer.parseInt(chunks[i].substring(8, 10));
                int minute = Integer.parseInt(chunks[i].substring(10, 12));
                int second = Integer.parseInt(chunks[i].substring(12, 14));

                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day, hour, minute, second);
                String authorName = chunks[i + 1];
                String messageBase64 = chunks[i + 2];

                authorName = MessageSerializer.decode(authorName);
                // The author counts as the visitor only when the decoded name equals the visitor's
                // stored name. Otherwise the name is looked up as an agent, and this user's own
                // login is used when no agent matches.
                boolean isVisitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId) != null
                        && authorName.equals(VisitorsRepo.INSTANCE.getVisitorById(visitorId).getVisitorName());
                AgentModel author = isVisitor ? null : AgentsRepo.INSTANCE.getAgentByName(authorName);
                String agentId = !isVisitor ?
                        (author == null ? MyProfileRepo.INSTANCE.getLogin() :
                        author.getLogin()) : authorName;
                String id = "" + calendar.getTimeInMillis();
                chat.addMessage(new ChatMessageModel(agentId, authorName, 2, id,
                        MessageSerializer.decode(messageBase64).trim(), 3, calendar.getTimeInMillis(),
                        isVisitor ? 0 : 1));
            }
            chat.updateChatState();
            ChatsRepo.INSTANCE.changed(chat);
        }
    }

    @Override
    public void handle(String[] parts) {
        visitorId = parts[1];
        historyLog = parts[2];
        groupId = parts[3];
        processChatHistory();
    }

}
