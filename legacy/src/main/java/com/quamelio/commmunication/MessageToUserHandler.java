package com.quamelio.commmunication;

import com.quamelio.R;
import com.quamelio.gui.Chats;
import com.quamelio.gui.Conversation;
import com.quamelio.gui.Login;
import com.quamelio.gui.Main;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.Message;
import com.quamelio.model.SubMessage;
import com.quamelio.tools.NotificationService;

import java.util.Date;

/**
 * Class that is used for handling REC.IWCS0006R message.
 * It is containing a message received from a visitor.
 *
 */
public class MessageToUserHandler extends Handler {
	private String userId;
	private String groupNumber;
	private String messageContent;
	private String senderNick;
	private String msgType;
	private String licenceId;
	private String groupType;
	private String hidden;


	@Override
	public void resetCounter(){
		
	}

	/**
	 * Method that is handling a message. In this case message from visitor is returned.
	 * It has a few parameters like: content, time and senderId.
	 */
	@Override
	public void handle(String[] part) {
		// set users
		userId = part[1];
	
		// Fields 1 to 8 are read in a fixed order, so part needs at least nine entries.
		messageContent = part[2];

		senderNick = part[3];
		
		groupNumber = part[4];
	
		msgType = part[5];

		licenceId = part[6];
		
		groupType = part[7];
	
		hidden = part[8];
		
		addMessageToChat();
	}
	// this method handles message
	private void addMessageToChat(){
		// Every NullPointerException in this method is caught and ignored. A missing chat or
		// screen stops the rest of the update without any error.
		try{
			
			boolean active = false; //Flag indicates if chat is visible to user.
			
			String msisdn = ""; //Id passed on to the notification.
	
			Chat chat = null; //Chat into which we will add a message.
			
			// groupType "0" is a one-to-one chat, "1" a conference and "2" a hidden chat. Any
			// other value leaves chat null.
			if(groupType.equals("0")){  // 0 is for single to single chat
				chat = ChatsModel.getInstance().getChatWithId(groupNumber);	
				if(chat == null){ //If doesn't exist then try to create one with a key userId.
					chat.setUserId(userId);
				}
				chat.setVisible(true);
			}
			if(groupType.equals("1")){ // 1 is for conference 
				chat = ChatsModel.getInstance().getChatWithId(groupNumber);	
				if(chat == null){ //If doesn't exist then try to create one with a key userId.
					// For a conference, the chat keyed by the visitor id is used when no chat
					// exists for the group number.
					chat = ChatsModel.getInstance().getChatWithId(userId);			

				}
				// A hidden message is shown as "<nick> whispers", and that nick is recorded as a
				// supervisor.
				if(hidden.equals("1")){ //This means that supervisor sent that message
					senderNick = senderNick.concat(" whispers");
					chat.addSupervisor(senderNick);
				}
				chat.setVisible(true);
			}
			if(groupType.equals("2")){ //HIDDEN
				chat = ChatsModel.getInstance().getChatWithId(groupNumber);
				chat.setType(groupType);	
			}			
			// Consecutive type 0 messages from the same nick are merged. A second line from the
			// same sender becomes a sub-message of the previous message, not a new entry.
			if(chat != null && chat.getLastMessage()!=null && chat.getLastMessage().getUserId().equals(senderNick)
					&& chat.getLastMessage().getType() == 0){
				chat.getLastMessage().addSubMessage(new SubMessage(messageContent, new Date()));

			}
			else{
				//Creating new message object
				Message message = new Message(senderNick, messageContent, new Date(), 0);

				chat.getSupervising();
				chat.addMessage(message);
			}
			if(chat!= null){
				if(groupType.equals("0") || groupType.equals("1")){
					// msisdn is the id the notification carries: the visitor id for types 0 and 1,
					// and the group number for hidden chats.
					msisdn = userId;
				}
				if(groupType.equals("2")){ // 2 is for hidden chat mode
					msisdn = groupNumber;
				}
			}
			if(Conversation.getInstance() != null){
				// State 1 means the conversation is on screen. The notification below is then
				// played with active flag 1.
				if(Conversation.getInstance().getState() == 1){
					active = true;
				}
				Conversation.getInstance().setRequestCode(0);
				Conversation.getInstance().handler.post(Conversation.getInstance());				
			}	
			//Check if chats is already instantiated.
			boolean messageRead = false;
			if(Chats.getInstance() != null){
				/**
				 *  Checking if chats and conversation is not visible for user.
				 *  If not then increase unread messages count.
				 */
				if(Conversation.getInstance() == null || Conversation.getInstance().getState() == 0){
					try{
						// messageRead records that the unread count was already raised, so the
						// branch below does not count the same message twice.
						chat.addUnread(); //Increase unread message count
						messageRead = true; //Unread count has already been increased
						Main.getInstance().handler.post(Main.getInstance());
					}catch(NullPointerException ex){

					}

				}
				if(Conversation.getInstance() != null){
					String tempChatId  = Conversation.getInstance().getChatId();
					/*
					 * if current conversation != incoming message(!) then:
					 * 1. increase unread messages
					 * 2 show notification 
					 */
					if(tempChatId != null && !tempChatId.equals(groupNumber)){
						Chat tempChat = ChatsModel.getInstance().getChatWithId(groupNumber);
						if(tempChat != null){
							// Chats under supervision get no extra unread count and no
							// notification here.
							if(!messageRead && !tempChat.getSupervising()){
								tempChat.addUnread();
								//sound, vibration flag 
								notificationPlay(false, msisdn);
								Main.getInstance().handler.post(Main.getInstance());
							}
						}
					}
				}
				Chats.getInstance().setRequestCode(0);

				Chats.getInstance().handler.post(Chats.getInstance());
			}

			/**
			 * when we have "chat", we play sound for
			 * conversation notification
			 */
			if(chat != null){
				// This runs even if the branch above already notified. It uses flag 1 when the
				// conversation is showing and 0 otherwise.
				notificationPlay(active, msisdn);
			}
		}
		catch(NullPointerException e){}
	}

	
	public void notificationPlay(boolean active, String msisdn){
		// The ticker text is the localized new-message string followed directly by the sender
		// nick.
		String tickerText = Login.getInstance().getResources().getString(R.string.new_message) + senderNick; 
		if(active)
			NotificationService.getInstance().playNotification(senderNick, messageContent, 1, 4, msisdn, tickerText);
		else 
			NotificationService.getInstance().playNotification(senderNick, messageContent, 0, 4, msisdn, tickerText);
		
	}
}
