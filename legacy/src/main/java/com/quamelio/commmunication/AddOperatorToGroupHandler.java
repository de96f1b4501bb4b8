/*
 * Applies a chat-group update message from the server to the shared ChatsModel. handle copies
 * tokens 1 to 17 into fields, plus 18 and 19 when present, and goes on only when the hidden flag
 * is "0"; fewer than 18 tokens throws before any change. addUserToGroup then finds or builds the
 * Chat, refreshes its fields, registers it under the keys its type needs, may raise a notification
 * and asks the Chats screen to redraw.
 */
package com.quamelio.commmunication;

import com.quamelio.R;
import com.quamelio.gui.Chats;
import com.quamelio.gui.Login;
import com.quamelio.gui.Main;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.MyProfileModel;
import com.quamelio.tools.NotificationService;

public class AddOperatorToGroupHandler extends Handler{

    private String userId, userNickName, cameraStream, groupNumber, usersId, paramsChat, paramsStatus,
            licenceId, userType, contactId, email, conferenceString, type, lastMsgTime,
            allClientsId, allOperatorsId, hidden, conferenceName, nameChangeOperator;

    @Override
    public void handle(String[] tokens) {
        userId = tokens[1];
        userNickName = tokens[2];
        cameraStream = tokens[3];
        groupNumber = tokens[4];
        usersId = tokens[5];
        paramsChat = tokens[6];
        paramsStatus = tokens[7];
        licenceId = tokens[8];
        userType = tokens[9];
        contactId = tokens[10];
        email = tokens[11];
        conferenceString = tokens[12];
        type = tokens[13];
        lastMsgTime = tokens[14];
        allClientsId = tokens[15];
        allOperatorsId = tokens[16];
        hidden = tokens[17];
        // When a token is absent, conferenceName or nameChangeOperator is cleared to null
        // rather than keeping the value from an earlier message.
        conferenceName = null;
        nameChangeOperator = null;
        if(tokens.length>18)
            conferenceName = tokens[18];
        if(tokens.length>19){
            nameChangeOperator = tokens[19];
        }
        if(hidden.equals("0")){
            addUserToGroup();
        }
    }

    @Override
    public void resetCounter() {
        //method not used here
    }

    /**
     * Types "0" and "1" try the group number first, then the user id; "2" uses the group number
     * only; any other type finds nothing, so a new Chat is built from the tokens.
     */
    private void addUserToGroup() {
        ChatsModel model = ChatsModel.getInstance();
        Chat chat = null;
        if(type.equals("0") || type.equals("1")){
            chat = model.getChatWithId(groupNumber);
            if (chat == null) {
                chat = model.getChatWithId(userId);
            }
        }
        if(type.equals("2")){
            chat = model.getChatWithId(groupNumber);
        }
        if (chat != null) {
            // User id and nickname are kept when the chat is supervised, its type is "1" or the
            // user type is "0"; all other fields are overwritten either way.
            if(chat.getSupervising() || (type.equals("1") || userType.equals("0"))){
            }else{
                chat.setUserId(userId);
                chat.setUserNickName(userNickName);
            }
            chat.setGroupNumber(groupNumber);
            chat.setCameraStream(cameraStream);
            chat.setAllUsersId(usersId);
            chat.setParamsChat(paramsChat);
            chat.setParamsStatus(paramsStatus);
            chat.setLicenceId(licenceId);
            chat.setUserType(userType);
            chat.setContactId(contactId);
            chat.setEmail(email);
            chat.setConferenceString(conferenceString);
            chat.setType(type);
            chat.setLastMsgTime(lastMsgTime);
            chat.setAllClientsId(allClientsId);
            chat.setAllOperatorsId(allOperatorsId);
            chat.setHidden(hidden);
            chat.setConferenceName(conferenceName);
            chat.setNameChangeOperator(nameChangeOperator);
        }
        else{
            chat = new Chat(userId, userNickName, cameraStream, groupNumber, usersId, paramsChat,
                    paramsStatus, licenceId, userType, contactId, email, conferenceString, type, lastMsgTime, allClientsId,
                    allOperatorsId, hidden, conferenceName, nameChangeOperator);
        }
        if (chat != null) {
            if(chat.getSupervising() || (type.equals("1") || userType.equals("0"))){
            }else{
                chat.setUserId(userId);
                chat.setUserNickName(userNickName);
                chat.setGroupNumber(groupNumber);
            }
            chat.setVisible(true);
        }

        String tickerText = null;
        // When the user id is the profile's own live chat id, nothing is registered, notified or
        // redrawn, though a found chat has already been updated.
        if (! MyProfileModel.getInstance().getLiveChatId().equals(userId)){
            if(type.equals("0") || type.equals("1")) {
                // Types "0" and "1" are stored under both ids, so either one finds the same Chat.
                model.addChat(userId, chat);
                model.addChat(groupNumber, chat);
                if (Main.getInstance() != null) {
                    tickerText = Login.getInstance().getResources().getString(R.string.incoming_chat)+userNickName;
                }
                // Only type "1" chats not started from this device sound a notification;
                // tickerText stays null when Main has no instance.
                if (!Chat.STARTED_BY_ME){
                    if(chat.getType().equals("1")){
                        NotificationService.getInstance().playNotification(userNickName,  "", 0, 3, userId, tickerText);
                    }
                }
            }
            if(type.equals("2")) {
                model.addChat(groupNumber, chat);
                if (Main.getInstance() != null) {
                    tickerText = Login.getInstance().getResources().getString(R.string.incoming_chat)+userNickName;
                }
                // Type "2" always notifies, keyed by the group number.
                NotificationService.getInstance().playNotification(userNickName,  "", 0, 3, groupNumber, tickerText);
            }
            if (Chats.getInstance() != null) {
                // Request code 0 is set before the Chats runnable is posted to run on its handler.
                Chats.getInstance().setRequestCode(0);
                Chats.getInstance().handler.post(Chats.getInstance());
            }
        }
    }

}
