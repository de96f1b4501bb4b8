/*
 * Puts a client into the chatting state and keeps its chat record and the screens in step with
 * that. handle copies the positional fields of params into instance fields. addClientToChatting
 * and the pre-chat parsers read those fields, so handle must fill them before either runs.
 * addClientToChatting stores state code "IWCS1006S", compares operator nicknames to see whether
 * the chat came to or left this user, and posts refreshes to the Chats and Clients screens. When
 * the operator is this user, the URL-encoded key=value pre-chat data is parsed into maps and
 * attached to the chat.
 */
package com.quamelio.commmunication;

import android.util.Log;

import com.quamelio.gui.Chats;
import com.quamelio.gui.Clients;
import com.quamelio.gui.Conversation;
import com.quamelio.gui.Main;
import com.quamelio.model.Chat;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.Client;
import com.quamelio.model.ClientsModel;
import com.quamelio.model.MyProfileModel;
import com.quamelio.tools.NotificationService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

public class ClientOnChatHandler extends Handler
{
	private String clientId;
	private String operatorId;
	private String clientVersion;
	private String confId;
	private String conferenceId;
	private String language;
	private String ssl;
	private String clientDetails;
	private String clientDetailsDesc;
	private String welcomeMessage;
	private String clientNickName;
	private String operatorNickName;
	private String facebookParams = null;
	private ClientsModel model;
	private Client client;

	/**
	 * Needs at least 13 elements; params[0] is not read and params[13] is optional. Every field is
	 * overwritten on each call, so the instance only holds the latest message.
	 */
	public void handle(String[] params)
	{
		Log.e("odpala sie tu","tak");
		clientId = params[1];
		clientNickName = params[2];
		operatorId = params[3];
		operatorNickName = params[4];
		clientVersion = params[5];
		confId = params[6];
		language = params[7];
		ssl = params[8];
		clientDetails = params[9];
		conferenceId = params[10];
		clientDetailsDesc = params[11];
		welcomeMessage = params[12];
		
		// sprawdzenie czy istnieja jeszcze paramsy facebooka
		try
		{
			// On a 13-element array this index throws ArrayIndexOutOfBoundsException. The empty
			// catch absorbs it and leaves facebookParams as it was.
			if( params[13] != null )
			{
				facebookParams = params[13];
			}
		}
		catch( Exception e )
		{}

		model = ClientsModel.getInstance();
		addClientToChatting( clientId );
		
		// Pre-chat data is parsed only when this user is the chat's operator. A 14th element
		// selects the Facebook variant.
		if( operatorId.equals( MyProfileModel.getInstance().getLiveChatId() ) )
		{
			// pre chat
			if( params.length > 13 )
				preChatFbDeserialize();
			else
				preChatDeserialize();
		}
	}

	/**
	 * Updates the client's nick, conference id and operator nick, then records the state. If
	 * getClientWithId returns null, the first setter throws NullPointerException, the catch
	 * absorbs it, and prevNick stays "".
	 */
	private void addClientToChatting( String clientId )
	{
		Log.e("odpala sie tu1","tak");
		client = model.getClientWithId( clientId );
		String prevNick = "";

		try
		{
			client.setNick( clientNickName );
			client.setConferenceId( confId );
			// prevNick must be read before setOperatorNickName overwrites it. The second branch
			// below uses it to detect that the chat moved away from this user.
			prevNick = client.getOperatorNickName();
			client.setOperatorNickName( operatorNickName );
		}
		catch( @SuppressWarnings("unused") Exception e1 )
		{
			
		}
		// The state list entry is added even when no Client object exists.
		model.addClientToStateList( clientId,
				"IWCS1006S" );
		
		if( client != null )
		{
			Log.e("odpala sie tu2","tak");
			// First case: the client's operator is now this user's nick. The Chats screen is
			// flagged as a transfer, Main is posted to its UI handler and notification 3 plays.
			if( client.getState().equals( "IWCS1006S" ) && client.getOperatorNickName().equals( MyProfileModel.getInstance().getNick() ))
			{
				try
				{
					
					Chats.getInstance().setTransfer( true );
					Main.getInstance().handler.post( Main.getInstance() );
					NotificationService.getInstance().playNotification( 3 );
				}
				catch(@SuppressWarnings("unused") Exception e)
				{
				}
			} 
			else if( client.getState().equals( "IWCS1006S" ) && prevNick.equals(MyProfileModel.getInstance().getNick())
					&& !client.getOperatorNickName().equals( MyProfileModel.getInstance().getNick() ) )
			{
				// Second case: this user was the previous operator and no longer is. The chat is
				// marked type "5", an open conversation for either id gets request code 1, and the
				// list refreshes. A null chat from both lookups ends in the caught
				// NullPointerException, which skips these steps.
				Chat chatClose;
				try
				{
					// Falls back to the conference id from params[10] when no chat is registered
					// under the client id.
					chatClose = ChatsModel.getInstance().getChatWithId( clientId );
					if( chatClose == null )
						chatClose = ChatsModel.getInstance().getChatWithId( conferenceId );
					chatClose.setType( "5" );
					if( Conversation.getInstance() != null )
					{
						if( Conversation.getInstance().getChatId().equals( conferenceId )
								|| Conversation.getInstance().getChatId().equals( clientId ))
						{							
							Conversation.getInstance().setRequestCode( 1 );
							Conversation.getInstance().handler.post(
									Conversation.getInstance() );
						}
					}
					
					Chats.getInstance().setRequestCode( 0 );
					Chats.getInstance().handler.post( Chats.getInstance() );
				}
				catch(@SuppressWarnings("unused") NullPointerException e)
				{
				}
			}
			// The state is set only after both cases have compared the nicknames.
			client.setState( "IWCS1006S" );
		}
		Log.e("odpala sie tu3","tak");
		if( operatorId.equals( MyProfileModel.getInstance().getLiveChatId() ) )
		{
			// A chat is created only if none exists under the client id. It is registered under
			// both the client id and confId, so a lookup by either key returns the same object.
			Chat chat = ChatsModel.getInstance().getChatWithId( clientId );
			if( chat == null )
			{
				Log.e("odpala sie tu4","tak");
				chat = new Chat();
				ChatsModel.getInstance().addChat( clientId, chat );
				ChatsModel.getInstance().addChat( confId, chat );
				chat.setUserNickName( clientNickName );
				chat.setUserId( clientId );
				chat.setClients_id( clientId );
				chat.setGroupNumber( confId );
				chat.setType( "1" );
				chat.setWelcomeMessage( welcomeMessage );
			}
		}
		// Each screen is refreshed only when its singleton exists; request code 0 is set before
		// the screen is posted to its own handler.
		if( Chats.getInstance() != null )
		{
			Chats.getInstance().setRequestCode( 0 );
			Chats.getInstance().handler.post( Chats.getInstance() );
		}
		if( Clients.getInstance() != null )
		{
			Clients.getInstance().setRequestCode( 0 );
			Clients.getInstance().handler.post( Clients.getInstance() );
		}
	}

	/**
	 * Decodes both strings, splits each into key=value pairs, then joins them on the shared key to
	 * map each description to its value. Example: details "a=John&b=x@y" with desc
	 * "a=Name&b=Email" gives {Name=John, Email=x@y}. A pair with no "=" maps its key to "", and
	 * text after a second "=" is dropped.
	 */
	private void preChatDeserialize()
	{
		try
		{
			clientDetailsDesc = URLDecoder.decode( clientDetailsDesc, "UTF-8" );
			clientDetails = URLDecoder.decode( clientDetails, "UTF-8" );
		}
		catch( UnsupportedEncodingException e )
		{
			e.printStackTrace();
		}

		int i = 0;
		HashMap<String, String> clientDetailsMap = new HashMap<String, String>();
		String[] temp = clientDetails.split( "&" );
		for( i = 0; i < temp.length; i++ )
		{
			String[] temp2 = temp[i].split( "=" );
			String key = null;
			if( temp2.length > 0 )
			{
				key = temp2[0];
			}
			String value = "";
			if( temp2.length > 1 )
			{
				value = temp2[1];
			}
			if( key != null )
			{
				clientDetailsMap.put( key, value );
			}
		}

		i = 0;
		HashMap<String, String> clientDetailsDescMap = new HashMap<String, String>();
		String[] tempDesc = clientDetailsDesc.split( "&" );
		try
		{
			// The loop runs over the details count. When the description list is shorter, the
			// exception ends the loop and keeps the entries read so far.
			for( i = 0; i < temp.length; i++ )
			{
				String[] temp2 = tempDesc[i].split( "=" );
				String key = null;
				if( temp2.length > 0 )
				{
					key = temp2[0];
				}
				String value = "";
				if( temp2.length > 1 )
				{
					value = temp2[1];
				}
				if( key != null )
				{
					clientDetailsDescMap.put( key, value );
				}
			}
		}
		catch( ArrayIndexOutOfBoundsException e )
		{
			//wyjatek rzucany gdy jeden parmetr desc jest pusty
		}
		HashMap<String, String> preChat = new HashMap<String, String>();
		Iterator<String> iterator = clientDetailsMap.keySet().iterator();
		while( iterator.hasNext() )
		{
			String iteratorKey = iterator.next();
			// A key with no description is stored under a null key. Two keys with the same
			// description leave only the one iterated last.
			preChat.put( clientDetailsDescMap.get( iteratorKey ),
					clientDetailsMap.get( iteratorKey ) );
		}
		Chat chat = ChatsModel.getInstance().getChatWithId( clientId );
		if( chat != null )
			chat.addPreChat( preChat );
	}

	/**
	 * Each key drops its first 9 characters and has the 10th upper-cased, so a key "xxxxxxxxxlink"
	 * becomes "Link". Keys shorter than 10 characters make substring throw
	 * StringIndexOutOfBoundsException, which is not caught here.
	 */
	private void preChatFbDeserialize()
	{
		try
		{
			facebookParams = URLDecoder.decode( facebookParams, "UTF-8" );
		}
		catch( UnsupportedEncodingException e )
		{
			e.printStackTrace();
		}

		int i = 0;
		HashMap<String, String> facebookDetailsMap = new HashMap<String, String>();
		String[] fbtemp = facebookParams.split( "&" );
		for( i = 0; i < fbtemp.length; i++ )
		{
			String[] temp2 = fbtemp[i].split( "=" );
			String key = null;
			if( temp2.length > 0 )
			{
				key = temp2[0].substring( 9, 10 ).toUpperCase()
						+ temp2[0].substring( 10 );
			}
			String value = "";
			if( temp2.length > 1 )
			{
				value = temp2[1];
			}
			if( key != null )
			{
				// A Link value ending in "id" gets "=" plus the Id entry appended. The Id pair
				// must come earlier in the string; otherwise get returns null and concat throws
				// NullPointerException.
				if( key.equals( "Link" ) )
				{
					if( value.endsWith( "id" ) )
					{
						value = value.concat( "=" ).concat(
								facebookDetailsMap.get( "Id" ) );
					}
				}
				facebookDetailsMap.put( key, value );
			}
		}
		if( facebookParams != null )
		{
			try
			{
				// client is the field set by addClientToChatting, so handle must have run first. A
				// null client is ignored by the catch.
				client.setFacebook( facebookDetailsMap );
			}
			catch( NullPointerException e )
			{}
		}
		Chat chat = ChatsModel.getInstance().getChatWithId( clientId );
		if( chat != null )
		{
			chat.addPreChat( facebookDetailsMap );
		}
	}

	public void resetCounter()
	{
	}
}
