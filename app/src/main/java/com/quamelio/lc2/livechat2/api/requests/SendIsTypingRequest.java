/*
 * Encodes a typing change for one chat as a command string: the chat id comes first, then a second
 * fixed code string, then the operator id and the flag, and those last two are appended with add1
 * instead of add.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class SendIsTypingRequest implements Request {

    private final String chatId;
    private final String operatorId;
    private final boolean typing;

    public SendIsTypingRequest(String chatId, String operatorId, boolean typing) {
        this.chatId = chatId;
        this.operatorId = operatorId;
        this.typing = typing;
    }

    @Override
    public String getData() {
        LiveChatCommand liveChatCommand = new LiveChatCommand("IWCS0002P");
        liveChatCommand.add(chatId);
        liveChatCommand.add("LCOP0003S");
        liveChatCommand.add1(operatorId);
        // The boolean becomes a text flag: true gives "1" and false gives "0".
        liveChatCommand.add1(typing ? "1" : "0");
        return liveChatCommand.get();
    }
}
