/*
 * Clears a chat's sneak peek when a typing-state row arrives for a chat room held in ChatsRepo,
 * unless the state code says a message was just sent.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;

public class TypingIndicatorHandler extends LiveChatHandler {

    @Override
    public void handle(String[] rows) {
        String chatRoomId = rows[1];
        String stateCode = rows[2];
        // The state code needs at least three "-" parts: the second goes to clearSneakPeak, and a
        // third part equal to "1" skips the clear, so "x-y-1" leaves the chat untouched.
        String[] stateCodes = stateCode.split("-");
        String sneakPeakStateCode = stateCodes[1];

        boolean isMsgSentNow = stateCodes[2].equals("1");

        ChatModel chatWithVisitorModel = ChatsRepo.INSTANCE.getChatWithVisitorByChatRoomId(chatRoomId);
        if (chatWithVisitorModel != null && !isMsgSentNow) {
            // we have this chatRoom in our app
            chatWithVisitorModel.clearSneakPeak(sneakPeakStateCode);
            ChatsRepo.INSTANCE.changed(chatWithVisitorModel);
        }
    }
}
