/*
 * Records a message this operator sent from another instance into the matching chat, then redraws
 * the chat list and the open conversation. handle reads tokens 1 to 4; addMessage finds the chat
 * by operator id, falling back to the first chat whose group number matches.
 */
package com.quamelio.commmunication;

import com.quamelio.gui.Chats;
import com.quamelio.gui.Conversation;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.Message;
import com.quamelio.model.MyProfileModel;
import com.quamelio.model.SubMessage;

import java.util.Date;

public class AnotherInstanceMessageHandler extends Handler {

    private String operatorId;
    private String groupId;
    private String messageContent;
    private String isPrivate;

    @Override
    public void handle(String[] tokens) {
        operatorId = tokens[1];
        groupId = tokens[2];
        messageContent = tokens[3];
        isPrivate = tokens[4];
        // A null pointer anywhere in addMessage, such as from a removed chat, is swallowed, and
        // that also skips the screen refresh.
        try{
            addMessage();
        }catch(NullPointerException e){
            //chat removed
        }

    }

    @Override
    public void resetCounter() {
        //method not used here
    }

    private void addMessage() throws NullPointerException{
        //adding chat messages in chat to the model
        Chat chat = ChatsModel.getInstance().getChatWithId(operatorId);
        if(chat == null){
            for (Chat ch : ChatsModel.getInstance().getChatsList()) {
                if (ch.getGroupNo().equals(groupId)) {
                    chat = ch;
                    break;
                }
            }
        }

        // Consecutive own messages are merged: when the last message is type 0 and its user id
        // equals the profile nick, either raw or with "&#45;" decoded to "-", the text becomes a
        // sub-message timestamped now.
        if(chat != null && chat.getLastMessage()!=null
                && (chat.getLastMessage().getUserId().equals(MyProfileModel.getInstance().getNick())
                    || chat.getLastMessage().getUserId().equals(MyProfileModel.getInstance().getNick().replaceAll("&#45;","-")))
                && chat.getLastMessage().getType()== 0){
            chat.getLastMessage().addSubMessage(new SubMessage(messageContent, new Date()));
        }else{
            Message message = new Message(
                    MyProfileModel.getInstance().getNick().replaceAll("&#45;","-"),  messageContent, new Date(), 0);
            // When no chat was found, this call throws and the message is dropped, but the screens
            // below are still refreshed.
            try{
                chat.addMessage(message);
            }catch(NullPointerException e){
                //chat removed
            }
        }
        if (Chats.getInstance() != null) {
            Chats.getInstance().setRequestCode(0);
            Chats.getInstance().handler.post(Chats.getInstance());
        }
        if (Conversation.getInstance() != null) {
            Conversation.getInstance().setRequestCode(0);
            Conversation.getInstance().handler.post(Conversation.getInstance());
        }
    }

}
