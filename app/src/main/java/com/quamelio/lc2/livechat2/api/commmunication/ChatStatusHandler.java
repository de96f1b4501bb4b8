/*
 * Parses a JSON chat status and sets the matching chat's state to 2 when it is active or to 3
 * otherwise. A chat id not found in ChatsRepo is ignored.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.responses.ChatStatus;

import org.json.JSONException;

public class ChatStatusHandler extends LiveChatHandler {
    @Override
    public void handle(String data) throws JSONException {
        ChatStatus chatStatus = JsonMapper.INSTANCE.fromJson(data, ChatStatus.class);
        ChatModel chat = ChatsRepo.INSTANCE.getChatById(chatStatus.getChatId());

        if(chat != null) {
            if (chatStatus.isActive()) {
                chat.setChatState(2);
            }else{
                chat.setChatState(3);
            }
        }
    }
}
