/*
 * Handles a user leaving or being removed from a chat. The chat is looked up by group number,
 * falling back to the user id. A type 2 ticker message naming who left is appended, unless the
 * last message is already type 2 or the leaver is a supervisor, who is instead deleted from the
 * supervisor list. When the removed user is the signed-in user, the chat is marked closed and
 * ChatsModel's closed-chat counter rises; once that counter exceeds 5, one visible type "5" chat
 * is hidden. The Conversation and Chats screens are then posted refreshes.
 */
package com.quamelio.commmunication;

import com.quamelio.gui.Chats;
import com.quamelio.gui.Conversation;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.Message;
import com.quamelio.model.MyProfileModel;

import java.util.ArrayList;
import java.util.Date;

public class RemoveUserFromGroupHandler extends Handler {

	private String groupNumber;
	private String userId;
	private String userNick;
	private String reason;
	private String delOperatorId;

	@Override
	public void handle(String[] tokenizedMessage) {
		this.groupNumber = tokenizedMessage[1];
		this.userId = tokenizedMessage[2];
		this.userNick = tokenizedMessage[3];
		if (tokenizedMessage.length > 4) {
			this.reason = tokenizedMessage[4];
		}
		if (tokenizedMessage.length > 5) {
			this.delOperatorId = tokenizedMessage[5];
		}
		removeUserFromGroup();
	}

	private void removeUserFromGroup() {
		ChatsModel tempChatsModel = ChatsModel.getInstance();
		Chat tempChat = tempChatsModel.getChatWithId(this.groupNumber);
		if (tempChat == null) {
			tempChat = tempChatsModel.getChatWithId(this.userId);
		}
		if (tempChat != null) 
		{
			String tickertxt = "";
			
			// This test uses only the live-chat id and only picks the ticker wording; the closing
			// test below also accepts the contact id.
			if(this.userId.equals(MyProfileModel.getInstance().getLiveChatId()))
			{
				// the current user left the room
				if(tempChat.getSupervising())
				{
					tickertxt = "You have ended supervising.";
				}
				else
				{
					tickertxt = "You have left the conference.";
			
				}		
			}
			else
			{	// somebody else left
				tickertxt = this.userNick + " has left.";
				
			}
			String arrowNick2 = ""; 
			Message tickerMessage = new Message(arrowNick2, tickertxt,
					new Date(),2); //a message indicating change made to the conference has been received

			try 
			{
				// Any exception from reading the last message or the supervisors skips both the
				// ticker and the supervisor update.
				if (tempChat.getLastMessage().getType() != 2)
				{
					boolean addTicker = true;
					ArrayList<String> supervisors = tempChat.getSupervisors();
					for(String tempSupervisor : supervisors)
					{
						// a supervisor leaving gets no ticker message
						if(tempSupervisor.equals(userNick))
						{							
							addTicker = false;
							tempChat.delSupervisor(userNick);
						}
					}
					
					
					if(addTicker)
					{
						tempChat.addMessage(tickerMessage);
					}
				}
			}
			catch (Exception e)
			{
			}
			
			if (userId.equals(MyProfileModel.getInstance().getContactId()) || userId.equals(MyProfileModel.getInstance().getLiveChatId())) // the current user was removed
			{
				// Types "0" and "1" become "5", and every other type, such as the "2" used for
				// conferences, becomes "6".
				if (!tempChat.getType().equals("1") && !tempChat.getType().equals("0"))
				{
					tempChat.setType("6");
				}
				else
				{
					tempChat.setType("5");
				}
				ChatsModel.getInstance().closedChatsCounter++;
			}
			// The counter is read here but never reset, so once it exceeds 5 each later removal
			// hides another type "5" chat if one is visible.
			if(ChatsModel.getInstance().closedChatsCounter>5)
			{
				ArrayList<Chat> jOChats = ChatsModel.getInstance().getVisibleChatsList();
				for (Chat temp : jOChats)
				{
					if (temp.getType().equals("5"))
					{
						temp.setVisible(false);
						temp.clearUnread();
						ChatsModel.getInstance().getVisibleChatsList().remove(ChatsModel.getInstance().getVisibleChatsList().size()-1);
						break;
					}
				}
			}
			

		}
		// The screens are refreshed even when no chat was found.
		if (Conversation.getInstance() != null)
		{
			Conversation.getInstance().setRequestCode(0);
			Conversation.getInstance().handler.post(Conversation.getInstance());
			// A removed signed-in user triggers a second post with request code 1 after the code-0
			// refresh.
			if (userId.equals(MyProfileModel.getInstance().getContactId()) || userId.equals(MyProfileModel.getInstance().getLiveChatId())) // the current user was removed
			{
				Conversation.getInstance().setRequestCode(1);
				Conversation.getInstance().handler.post(Conversation.getInstance());
			}
		}
		if (Chats.getInstance() != null)
		{
			Chats.getInstance().setRequestCode(0);
			Chats.getInstance().handler.post(Chats.getInstance());
		}
		
	}

	@Override
	public void resetCounter() {
	}

}
