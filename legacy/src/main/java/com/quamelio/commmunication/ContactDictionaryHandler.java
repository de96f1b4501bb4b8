/*
 * Collects contact dictionary rows, one call per row, and after the last row requests the user's
 * profile and then the contact list. A row with more than three fields stores params[3] as key and
 * params[2] as value in ContactDictionaryModel. The singleton keeps the row counter between calls;
 * rows comes from setCounters, and resetCounter must zero the counter before each batch.
 */
package com.quamelio.commmunication;

import com.quamelio.model.ContactDictionaryModel;
import com.quamelio.protocolMessage.StoredProcedureMessage;

import java.util.ArrayList;

public class ContactDictionaryHandler extends Handler
{
	private static final ContactDictionaryHandler ourInstance = new ContactDictionaryHandler();
	private int receivedRows;
	private String value;
	private String key;

	public static ContactDictionaryHandler getInstance()
	{
		return ourInstance;
	}

	private ContactDictionaryHandler()
	{
	}

	public void handle( String[] params )
	{
		receivedRows++;
		ContactDictionaryModel model = ContactDictionaryModel.getInstance();
		if( params.length > 3 )
		{
			key = params[3];
			value = params[2];
			model.putValues( key, value );
		}
		
		// Equality makes the follow-up requests fire once per batch. If rows is 0, or the counter
		// was not reset, they never fire.
		if( receivedRows == rows )
		{
			ArrayList<String> props = new ArrayList<String>();
			Handler handler;
			String currentGuid;
			StoredProcedureMessage message;
			handler = MyProfileHandler.getInstance();
			// getGuid is given the handler for the reply, and the returned guid is sent with the
			// request.
			currentGuid = SPManager.getInstance().getGuid( handler );
			message = new StoredProcedureMessage( currentGuid,
					"getMyProfile", props );
			Transport.getInstance().send( message );
			handler = ContactListHandler.getInstance();
			currentGuid = SPManager.getInstance().getGuid(
					handler );
			message = new StoredProcedureMessage(
					currentGuid, "getContactList",
					props );
			Transport.getInstance().send( message );
		}
	}

	@Override
	public void resetCounter()
	{
		receivedRows = 0;
	}
}
