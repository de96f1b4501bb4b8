/*
 * Turns a message for a chat room into one command string: the constructor keeps the user, room
 * and text, and each getData call builds a new LiveChatCommand with a fixed code and appends the
 * four values.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class SayToGroupRequest implements Request {

    private final String userId;
    private final String chatRoomId;
    private final String messageContent;
    private final String messageType;

    public SayToGroupRequest(String userId, String chatRoomId, String messageContent) {
        this.userId = userId;
        this.chatRoomId = chatRoomId;
        this.messageContent = messageContent;
        // The message type is not a constructor argument, so every instance sends the constant
        // "0".
        this.messageType = "0";
    }

    @Override
    public String getData() {
        final LiveChatCommand liveChatCommand = new LiveChatCommand("IWCS0010C");
        liveChatCommand.add(userId);
        liveChatCommand.add(chatRoomId);
        liveChatCommand.add(messageContent);
        liveChatCommand.add(messageType);
        return liveChatCommand.get();
    }
}
