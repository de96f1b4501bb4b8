/*
 * Applies a conference title change from params[1..3]: group id, new title and operator. The chat
 * found by group id gets the new name, the operator and a type-2 message announcing the change.
 * The open Conversation is refreshed only when that chat exists, but the Chats list is refreshed
 * in every case.
 */
package com.quamelio.commmunication;

import com.quamelio.gui.Chats;
import com.quamelio.gui.Conversation;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.Message;

import java.util.Date;

public class ConfereneNameChangeHandler extends Handler
{
	private String groupId;
	private String newTitle;
	private String titleChangeOperator;

	@Override
	public void handle( String[] params )
	{
		groupId = params[1];
		newTitle = params[2];
		titleChangeOperator = params[3];
		changeConferenceName();
	}

	private void changeConferenceName()
	{
		Chat chat = ChatsModel.getInstance().getChatWithId( groupId );
		if( chat != null )
		{
			chat.setNameChangeOperator( titleChangeOperator );
			chat.setConferenceName( newTitle );
			// The announcement has an empty sender and is stamped with the current time.
			Message message = new Message( "",
					"Operator " + titleChangeOperator + " changed the title of the conference to: "
							+ newTitle, new Date(), 2 );
			chat.addMessage( message );
			if( Conversation.getInstance() != null )
			{
				Conversation.getInstance().setRequestCode( 0 );
				Conversation.getInstance().handler.post(
						Conversation.getInstance() );
			}
		}
		
		if( Chats.getInstance() != null )
		{
			Chats.getInstance().setRequestCode( 0 );
			Chats.getInstance().handler.post(
					Chats.getInstance() );
		}
		
	}

	@Override
	public void resetCounter()
	{
	}
}
