/*
 * Rebuilds a chat's message list from a hyphen-separated history string. The string is split into
 * entries of three tokens each: a timestamp, an author and a text. The author and text are decoded
 * with MessageSerializer. The chat is found by room id and its existing messages are cleared
 * first, so the history replaces what was shown. Each entry becomes a message in state 3 whose
 * time and id come from the parsed timestamp. The chat is then reported changed and the UI
 * refreshed.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.ui.activities.LcActivity;

import java.util.Calendar;

public class OtherInstanceHistory extends LiveChatHandler {

    private String groupId;
    private String historyLog;

    private void processChatHistory() {
        // A limit of -1 keeps trailing empty tokens, so "a-b-" splits into three tokens, not two.
        String[] historyTokens = historyLog.split("-", -1);
        // Now process history
        ChatModel chatModel = ChatsRepo.INSTANCE.getChatWithVisitorByChatRoomId(groupId);

        // When no chat matches, nothing is cleared or refreshed.
        if (chatModel == null) {
            return;
        }
        else {
            chatModel.removeAllMessages();
        }

        // History entries come in groups of three tokens
        int stopAt = historyTokens.length - (historyTokens.length % 3);

        for (int i = 0; i < stopAt; i += 3) {
            // The timestamp token must hold at least 14 digits laid out as year(4) month(2) day(2)
            // hour(2) minute(2) second(2); a shorter token makes substring throw.
            int year = Integer.parseInt(historyTokens[i].substring(0, 4));
            int month = Integer.parseInt(historyTokens[i].substring(4, 6));
            int day = Integer.parseInt(historyTokens[i].substring(6, 8));
            int hour = Integer.parseInt(historyTokens[i].substring(8, 10));
            int min = Integer.parseInt(historyTokens[i].substring(10, 12));
            int sec = Integer.parseInt(historyTokens[i].substring(12, 14));

            Calendar cal = Calendar.getInstance();
            // Calendar months start at 0, so month 1 from the token is stored as 0.
            cal.set(year, month - 1, day, hour, min, sec);

            String previous = chatModel.getLastMessage() == null ? null : chatModel.getLastMessage().getLogin();
            String decoded = MessageSerializer.decode(historyTokens[i + 1]);

            // Each entry is time, author and text, as in ChatHistoryHandler: the visitor's lines
            // carry the visitor's name, an agent's line the agent's login or else the own login.
            boolean isVisitor = VisitorsRepo.INSTANCE.getVisitorById(chatModel.getVisitorId()) != null
                    && decoded.equals(VisitorsRepo.INSTANCE.getVisitorById(chatModel.getVisitorId()).getVisitorName());
            // The login is resolved in order: the visitor's name is used as-is, a known agent name
            // gives that agent's login, and anything else falls back to the own login. The last
            // constructor argument is 0 for visitor lines and 1 otherwise.
            AgentModel author = isVisitor ? null : AgentsRepo.INSTANCE.getAgentByName(decoded);
            String login = isVisitor ? decoded : author == null ? MyProfileRepo.INSTANCE.getLogin() : author.getLogin();
            chatModel.addMessage(new ChatMessageModel(login, decoded, 2, "" + cal.getTimeInMillis(),
                    MessageSerializer.decode(historyTokens[i + 2]).trim(), 3, cal.getTimeInMillis(), isVisitor ? 0 : 1));
        }

        ChatsRepo.INSTANCE.changed(chatModel);

        LcActivity.broadcastRefresh();
    }

    @Override
    public void handle(String[] codeParts) {
        groupId = codeParts[1];
        historyLog = codeParts[2];
        processChatHistory();
    }
}
