/*
 * Builds the contact list from attribute rows, one call per row, then sends a notification-list
 * request and marks every contact with status "2". Each row names a contact id in params[2] and a
 * dictionary code in params[3]. The code is translated through ContactDictionaryModel into the
 * attribute key, so the dictionary must be loaded first. Rows for the user's own contact id are
 * counted but not stored.
 */
package com.quamelio.commmunication;

import com.quamelio.model.Contact;
import com.quamelio.model.ContactDictionaryModel;
import com.quamelio.model.ContactListModel;
import com.quamelio.model.MyProfileModel;
import com.quamelio.protocolMessage.NotificationListMessage;

import java.util.ArrayList;

public class ContactListHandler extends Handler
{
	private static final ContactListHandler ourInstance = new ContactListHandler();
	private int receivedRows;
	private String value;
	private String key;
	private ContactDictionaryModel contactDictModel;
	private ContactListModel contactListModel;
	private String contactId;
	private Contact contact;

	public static ContactListHandler getInstance()
	{
		return ourInstance;
	}

	private ContactListHandler()
	{
	}

	public void handle( String[] params )
	{
		receivedRows++;
		contactId = params[2];
		contactListModel = ContactListModel.getInstance();
		contactDictModel = ContactDictionaryModel.getInstance();
		if( !contactId.equals( MyProfileModel.getInstance().getContactId() ) )
		{
			contact = contactListModel.getContactWithId( contactId );
			contact.putValue( "contactId", params[2] );
			// The contact id is used as the LIVECHAT value only while no LIVECHAT value has been
			// stored.
			if( contact.getLiveChatId() == null )
			{
				contact.putValue( "LIVECHAT", contactId );
			}
			key = contactDictModel.getCodeValue( params[3] );
			if( params.length > 4 )
			{
				value = params[4];
			}
			contact.putValue( key, value );
			// Clearing the value matters: a four-field row would otherwise reuse the previous
			// row's value.
			value = key = null;
		}
		
		if( receivedRows == rows )
		{
			createNotificationList();
		}
	}

	private void createNotificationList()
	{
		NotificationListMessage message = new NotificationListMessage();
		Transport.getInstance().send( message );
		ArrayList<Contact> contacts = contactListModel.getAllContacts();
		ContactListModel model = ContactListModel.getInstance();
		for( Contact c : contacts )
		{
			if( c != null )
			{
				// Each non-null contact gets status "2" on the object and in both of the model's
				// operator lists, keyed by its live-chat id.
				c.setStatus( "2" );
				int operatorStatus = 2;
				model.addOperatorToList( c.getLiveChatId(), operatorStatus );
				model.addOperatorToStateList( c.getLiveChatId(), "2" );
			}
		}
	}

	@Override
	public void resetCounter()
	{
		receivedRows = 0;
	}
}
