/*
 * Adds an incoming chat line to the matching chat. handle copies positions 1, 2, 3, 4, 7, 8 and 10
 * of the message into instance fields, then addMessageToChat reads them, so those fields must be
 * set before that call. Because the same handler object is reused for every message, the fields
 * hold the previous message's values until they are overwritten. Only group type "1" is processed.
 * The message is stored trimmed, in state 3, with the current time. The chat is then re-added to
 * the repo, in-app notifications are updated and a UI refresh is broadcast.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.api.TimeService;
import com.quamelio.lc2.livechat2.api.model.chat.ChatMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.ui.activities.LcActivity;
import com.quamelio.lc2.livechat2.ui.viewmodels.InAppNotifications;

public class MessageToUserHandler extends LiveChatHandler {

    private String groupType;
    private String hidden;
    private String visitorId;
    private String message;
    private String senderNickOrName;
    private String chatRoomId;
    private String messageId;

    private void addMessageToChat() {

        // Any other group type is ignored, with no message added and no refresh.
        if (groupType.equals("1")) {
            // When the sender is the own login, the name from the message is replaced by the own
            // profile name.
            if (visitorId.equals(MyProfileRepo.INSTANCE.getLogin())) {
                senderNickOrName = MyProfileRepo.INSTANCE.getName();
            }

            ChatModel chatModel;
            // An id without '@' is looked up as a visitor's chat; an id with '@' is resolved
            // through the chat room id instead.
            if (visitorId.indexOf('@') == -1) {
                chatModel = ChatsRepo.INSTANCE.getChatByVisitorId(visitorId);
            }
            else {
                chatModel = ChatsRepo.INSTANCE.getChatWithVisitorByChatRoomId(chatRoomId);
            }


            if (chatModel != null) {
                chatModel.clearSneakPeak(visitorId);
                // Example: "abc" gives 0; "x@y" with hidden "1" gives 2; "x@y" with any other
                // hidden value gives 1.
                int hiddenInt = visitorId.indexOf('@') == -1 ? 0 : hidden.equals("1") ? 2 : 1;

                chatModel.setChatRoom(chatRoomId);
                chatModel.addMessage(new ChatMessageModel(visitorId, senderNickOrName, 0, messageId, message.trim(), 3,
                        TimeService.getInstance().getCurrentTime(), hiddenInt));
                chatModel.updateChatState();
                ChatsRepo.INSTANCE.addChat(chatModel);
                InAppNotifications.INSTANCE.onChatModelUpdate(chatModel);
                LcActivity.broadcastRefresh();
            }
        }
    }

    @Override
    public void handle(String[] codeParts) {
        // codeParts needs at least 11 entries, or reading index 10 throws
        // ArrayIndexOutOfBoundsException.
        visitorId = codeParts[1];
        message = codeParts[2];
        senderNickOrName = codeParts[3];
        chatRoomId = codeParts[4];
        groupType = codeParts[7];
        hidden = codeParts[8];
        messageId = codeParts[10];
        addMessageToChat();
    }
}
