/*
 * Records a positional message as written by the logged-in agent. handle reads the agent id, chat
 * room id and text. addMessage then finds the chat by room, appends the trimmed text under my
 * login and name, and refreshes the chat state, the repo and the activity.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.api.TimeService;
import com.quamelio.lc2.livechat2.api.model.chat.ChatMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.ui.activities.LcActivity;

public class AnotherInstanceMessageHandler extends LiveChatHandler {
    private String agentId;
    private String groupId;
    private String message;

    private void addMessage() {
        // An empty room id, or a room with no matching chat, is ignored.
        if (groupId.length() > 0) {
            ChatModel chat = ChatsRepo.INSTANCE.getChatWithVisitorByChatRoomId(groupId);

            if (chat != null) {
                int userType;

                if (chat.isSupervisedByMe()) {
                    userType = 2;
                } else {
                    userType = 1;
                }

                long ts = TimeService.getInstance().getCurrentTime();

                chat.clearUnread();

                // The current time serves both as the message id, turned into a string, and as its
                // timestamp.
                chat.addMessage(new ChatMessageModel(MyProfileRepo.INSTANCE.getLogin(),
                        MyProfileRepo.INSTANCE.getName(), 0, String.valueOf(ts), message.trim(),
                        3, ts,  userType));
                chat.updateChatState();
                ChatsRepo.INSTANCE.changed(chat);
                LcActivity.broadcastRefresh();
            }
        }
    }

    @Override
    public void handle(String[] args) {
        agentId = args[1];
        groupId = args[2];
        message = args[3];

        addMessage();
    }
}
