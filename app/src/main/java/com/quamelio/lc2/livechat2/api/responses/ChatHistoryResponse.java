/*
 * Jackson target for a chat history reply: the "chats" array is bound to ChatModel[], which stays
 * null when the key is missing and is returned by reference, not copied.
 */
package com.quamelio.lc2.livechat2.api.responses;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;

public class ChatHistoryResponse {

    @JsonProperty("chats")
    private ChatModel[] chatsModels;

    @JsonCreator
    public ChatHistoryResponse() {
        // empty constructor
    }

    public ChatModel[] getChatsModels() {
        return chatsModels;
    }
}
