/*
 * Handles a JSON notice that messages were seen. It maps the body to a MessageSeenResponse and
 * finds the chat by its room id. It then walks that chat's messages from newest to oldest,
 * changing state 3 to state 2 for messages whose login matches the login of the response's
 * message, and finally reports the chat as changed.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.model.chat.ChatMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.responses.MessageSeenResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSeenHandler extends LiveChatHandler {
    @Override
    public void handle(JSONObject body) throws JSONException {
        MessageSeenResponse response = JsonMapper.INSTANCE
                .fromJson(body.toString(), MessageSeenResponse.class);

        ChatModel chat = ChatsRepo.INSTANCE.getChatById(response.getChatRoomId());
        if (chat != null) {
            List<ChatMessageModel> messages = chat.getMessageList();
            // Going newest-first means only the trailing run of unseen messages is updated. For
            // example, if that login's messages from oldest to newest have states [2,3,3], they
            // become [2,2,2], and the loop stops at the first one already in state 2. Messages
            // from other logins are skipped without ending the loop.
            for (int i = messages.size() - 1; i >= 0; i--) {
                ChatMessageModel msg = messages.get(i);

                if (response.getMessage().getLogin().equals(msg.getLogin())) {
                    if (msg.getState() == 3) {
                        msg.setState(2);
                    } else {
                        break;
                    }
                }

            }
            // Called whenever the chat exists, even if no message state actually changed. An
            // unknown room id leaves everything untouched.
            ChatsRepo.INSTANCE.changed(chat);
        }
    }
}
