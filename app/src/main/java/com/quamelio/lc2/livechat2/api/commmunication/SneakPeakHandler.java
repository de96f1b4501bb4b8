/*
 * Applies a sneak-peek text from a split row (text, chat room id and agent login in fields 1 to 3)
 * to the matching chat in ChatsRepo and reports the change; rows for unknown chat rooms are
 * ignored.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;

public class SneakPeakHandler extends LiveChatHandler {

    @Override
    public void handle(String[] rows) {
        String sneakPeak = rows[1];
        String chatRoomId = rows[2];
        String agentLogin = rows[3];

        ChatModel chatModel = ChatsRepo.INSTANCE.getChatWithVisitorByChatRoomId(chatRoomId);
        if( chatModel == null ) return;

        chatModel.setSneakpeak( sneakPeak, agentLogin );
        ChatsRepo.INSTANCE.changed( chatModel );
    }
}
