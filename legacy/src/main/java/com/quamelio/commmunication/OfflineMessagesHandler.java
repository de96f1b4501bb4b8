package com.quamelio.commmunication;

import com.quamelio.gui.Chats;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.Contact;
import com.quamelio.model.ContactListModel;
import com.quamelio.model.Message;

import java.util.Calendar;

/**
 * Class used for handling Offline Messages.
 * 
 * Offline Messages are containing messages that came from clients
 * that visited our website page, but Live Chat was offline.
 * 
 * To be inline in conversation inside a Chats view these messages
 * are stored the same way as 'online', received messages.
 * 
 */
public class OfflineMessagesHandler extends Handler {
	private String userId;
	private String talkContent;

	@Override
	public void resetCounter(){

	}
	@Override
	public void handle(String[] part) {
		userId = part[1];
		talkContent = part[2];
		
		addOfflineMessageToList();
	}

	
	/**
	 * Method that is used to deserialize and add an offline message
	 * to conversation.
	 */
	private void addOfflineMessageToList(){
		ChatsModel model = ChatsModel.getInstance();
		Chat chat = model.getChatWithId(userId);
		
		/* Deserialization of talkContent variable. */
		String[] deserializedTalkContent = talkContent.split("-");
		// talkContent is split on "-". Field 0 is the timestamp and field 2 is the text; field 1
		// is not used. Dashes inside the text arrive as &#45; and are decoded below.
		String date = deserializedTalkContent[0];
		String content = deserializedTalkContent[2];
		
		/**
		 * If we don't have a chat with that user in a dictionary
		 * then we are creating a new instance.
		 */
		if(chat == null){
			// A message from an unknown user creates a type "0" chat keyed by the user id. The
			// nick stays null if the contact list doesn't know that id.
			chat = new Chat();
			chat.setUserId(userId);
			String userNick = null;
			/*
			 * Resolving client's nick by its id from an offline message.
			 */
			Contact contact = ContactListModel.getInstance().getContactWithLiveChatId(userId);
			if(contact != null){
				userNick = contact.getNick();
			}		
			chat.setUserNickName(userNick);
			chat.setType("0");
			
			model.addChat(userId, chat);
		}
		
		/*
		 * Parsing date. Converting it into Calendar object.
		 */
		int year = Integer.parseInt(date.substring(0, 4));
        // The timestamp is fourteen digits: four for the year, then two each for month, day, hour,
        // minute and second. A shorter string throws.
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));
		int hourOfDay = Integer.parseInt(date.substring(8, 10));
		int minute = Integer.parseInt(date.substring(10, 12));
		int second = Integer.parseInt(date.substring(12, 14));
		
		Calendar time = Calendar.getInstance();
		// Calendar months are zero-based
		time.set(year, month - 1, day, hourOfDay, minute, second);
		
	
		// &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<". Type 1 separates these
		// from the type 0 messages used for live chat.
		Message message = new Message(
				chat.getUser_nick_name() == null ? "" : chat.getUser_nick_name().replaceAll("&#45;","-"), 
				(content.replaceAll("&lt;","<").replaceAll("&gt;",">")).replaceAll("&#45;","-").replaceAll("&#94;","^").replaceAll("&amp;","&"), 
				time, 1);
		chat.addMessage(message);
		
		/*
		 * We need to reload Chats view.
		 */
		if(Chats.getInstance() != null){
			// Request code 0 makes Chats reload normally with the new message.
			Chats.getInstance().setRequestCode(0);
			Chats.getInstance().handler.post(Chats.getInstance());		
		}
	}

}
