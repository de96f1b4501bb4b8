/*
 * Stores licence properties, one row per call, with params[2] as key and params[3] or "" as value.
 * After the last expected row it requests the contact dictionary, whose handler then requests the
 * profile and contact list. The singleton keeps the counter between calls, and resetCounter must
 * run before each batch.
 */
package com.quamelio.commmunication;

import com.quamelio.model.LicencePropertiesModel;
import com.quamelio.protocolMessage.StoredProcedureMessage;

import java.util.ArrayList;

public class LicencePropertiesHandler extends Handler
{
	private static final LicencePropertiesHandler ourInstance = new LicencePropertiesHandler();
	private int receivedRows = 0;
	private String value = "";
	private String key = "";

	public static LicencePropertiesHandler getInstance()
	{
		return ourInstance;
	}

	private LicencePropertiesHandler()
	{
	}

	public void handle( String[] params )
	{
		receivedRows++;
		key = params[2];
		if( params.length > 3 )
		{
			value = params[3];
		}
		else
		{
			// Setting "" stops a row without a value from reusing the previous row's value.
			value = "";
		}
		LicencePropertiesModel model = LicencePropertiesModel.getInstance();
		model.putValues( key, value );
		if( receivedRows == rows )
		{
			getContactDictionary();
		}
	}

	private void getContactDictionary()
	{
		ArrayList<String> props = new ArrayList<String>();
		Handler handler = ContactDictionaryHandler.getInstance();
		String currentGuid = SPManager.getInstance().getGuid( handler );
		StoredProcedureMessage message = new StoredProcedureMessage(
				currentGuid, "getContactDictionary", props );
		Transport.getInstance().send( message );
	}

	@Override
	public void resetCounter()
	{
		receivedRows = 0;
	}

}
