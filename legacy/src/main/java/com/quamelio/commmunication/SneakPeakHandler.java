/*
 * Stores the text from token 3, or an empty string when absent, on the chat keyed by the visitor
 * id in token 1, then posts the Conversation screen with request code 2. Token 2 is read but not
 * used in the lookup, and nothing happens for an unknown visitor.
 */
package com.quamelio.commmunication;

import com.quamelio.gui.Conversation;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;

public class SneakPeakHandler extends Handler {
	String message;
	String visitor_id;
	String group_id;
	@Override
	public void handle(String[] tokenizedMessage) {
		visitor_id = tokenizedMessage[1];
		group_id = tokenizedMessage[2];
		if(tokenizedMessage.length>3){
			message = tokenizedMessage[3];
		}
		else{
			message = "";
		}
		Chat chat = ChatsModel.getInstance().getChatWithId(visitor_id);
		if(chat!=null) {
			chat.setSneakpeak(message);
			if(Conversation.getInstance()!=null) {
				Conversation.getInstance().setRequestCode(2);
				Conversation.getInstance().handler.post(Conversation.getInstance());
			}
		}
		
	}

	@Override
	public void resetCounter() {
	}

}
