/*
 * Replays a client's chat history from the server into the matching Chat. Each dash-separated
 * triple becomes either a sub-message of the previous message or a new type 1 message. Afterwards
 * a notice is added when the history's first sender is not this profile.
 */
package com.quamelio.commmunication;

import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.Message;
import com.quamelio.model.MyProfileModel;
import com.quamelio.model.SubMessage;

import java.util.Calendar;
import java.util.Date;

public class ChatHistoryHandler extends Handler {
	
	private String clientId, historyLog, groupId;

	@Override
	public void handle(String[] tokens) {
		clientId = tokens[1];
		historyLog = tokens[2];
		groupId = tokens[3];
		processChatHistory();
	}

	@Override
	public void resetCounter() {
		//method not used here
	}
	
	private void processChatHistory(){
		// History arrives as dash-separated triples of timestamp, user id and text. Dashes inside
		// text come as "&#45;", so the split does not break them. A length that is not a multiple
		// of three throws.
		String[] deserializedHistoryLog = historyLog.split("-");
		Chat chat = ChatsModel.getInstance().getChatWithId(clientId);
		String transferedFrom = "";
		if (chat != null){
			// Each timestamp is read as fixed-width digits: characters 0-3 are the year, 4-5 the
			// month, 6-7 the day, 8-9 the hour, 10-11 the minute and 12-13 the second; a shorter
			// or non-numeric field throws.
			for (int i = 0; i < deserializedHistoryLog.length; i+=3) {
		    	int year = Integer.parseInt(deserializedHistoryLog[i].substring(0,4));
		    	int month = Integer.parseInt(deserializedHistoryLog[i].substring(4,6));
		    	int day = Integer.parseInt(deserializedHistoryLog[i].substring(6, 8));
		    	int hourOfDay = Integer.parseInt(deserializedHistoryLog[i].substring(8,10));
		    	int minute = Integer.parseInt(deserializedHistoryLog[i].substring(10,12));
		    	int second = Integer.parseInt(deserializedHistoryLog[i].substring(12,14));
			    Calendar calendar = Calendar.getInstance();
			    // Calendar months are zero-based
			    calendar.set(year, month - 1, day, hourOfDay, minute, second);
	
		        // Types 4, 5 and 6 are rewritten to 0, 1 and 2 as soon as a history entry is
		        // processed.
		        if (chat.getType().equals("4")) {
					chat.setType("0");
				}
				if (chat.getType().equals("5")) {
					chat.setType("1");
				}
				if (chat.getType().equals("6")) {
					chat.setType("2");
				}
		        
		        // A line from the same user as a type 1 last message is folded into that message
		        // as a sub-message; otherwise it starts a new message.
		        if (chat != null && chat.getLastMessage() != null && 
		        		chat.getLastMessage().getUserId().equals(deserializedHistoryLog[i + 1]) && 
		        		chat.getLastMessage().getType() == 1) {
		        	
		        	
		        	// "&amp;" is decoded last, so "&amp;lt;" becomes the text "&lt;" and not "<".
		        	chat.getLastMessage()
		        	.addSubMessage(new SubMessage(deserializedHistoryLog[i + 2].replaceAll("&lt;","<")
		        			.replaceAll("&#94;","^")
		    				.replaceAll("&gt;",">").replaceAll("&#45;","-")
		    				.replaceAll("&amp;","&"), calendar.getTime()));
		        	
		        }else{
		        	Message message = new Message(
		    				deserializedHistoryLog[i + 1],
		    				deserializedHistoryLog[i + 2].replaceAll("&lt;","<")
		    				.replaceAll("&gt;",">").replaceAll("&#45;","-")
		    				.replaceAll("&#94;","^")
		    				.replaceAll("&amp;","&"),
		    				calendar, 1);
		        	chat.addMessage(message);
		        }
					// This always takes the user id of the first triple, not the current one.
					transferedFrom =deserializedHistoryLog[1];
			}
			// For a chat that is not supervised and whose first sender differs from the profile
			// nick, a type 2 transfer notice is appended and the first message is removed.
			if (!transferedFrom.equals(MyProfileModel.getInstance().getNick()) && !chat.getSupervising() ){
				Message message1 = new Message("", "Visitor has been transfered to you from the operator: " + transferedFrom, new Date(), 2);
				chat.addMessage(message1);
				chat.removeFirstMessage();
			}
		}
	}

}
