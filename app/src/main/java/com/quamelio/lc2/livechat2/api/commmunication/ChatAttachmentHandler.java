/*
 * Adds an attachment from a JSON notice to its chat. The object is mapped to ChatAttachmentModel,
 * the chat is looked up by the attachment's chat room id, and unknown chats are ignored.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.api.TimeService;
import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.model.chat.ChatAttachmentModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAttachmentHandler extends LiveChatHandler
{
    @Override
    public void handle(JSONObject json) throws JSONException
    {
        ChatAttachmentModel chatAttachment = JsonMapper.INSTANCE.fromJson(json.toString(), ChatAttachmentModel.class);

        if(chatAttachment != null) {
            ChatModel chat = ChatsRepo.INSTANCE.getChatById(chatAttachment.getChatRoomId());

            if(chat != null) {
                // A timestamp of 0 is treated as missing and replaced with the current time.
                if(chatAttachment.getTimestamp() == 0) {
                    chatAttachment.setTimeStamp(TimeService.getInstance().getCurrentTime());
                }
                chat.getChatAttachments().add(chatAttachment);
                // The chat state is recomputed and the change published only after the attachment
                // is appended.
                chat.updateChatState();
                ChatsRepo.INSTANCE.changed(chat);
            }
        }
    }
}
