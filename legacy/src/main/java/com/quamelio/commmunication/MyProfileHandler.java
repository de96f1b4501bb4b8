package com.quamelio.commmunication;

import com.quamelio.model.ContactDictionaryModel;
import com.quamelio.model.MyProfileModel;
import com.quamelio.protocolMessage.StoredProcedureMessage;

import java.util.ArrayList;

/**
 * Class used for handling myProfile response.
 *
 */
public class MyProfileHandler extends Handler {
	/**
	 * Single shared instance, so receivedRows accumulates across every row of one reply.
	 */
	private static final MyProfileHandler ourInstance = new MyProfileHandler();

	private ContactDictionaryModel contactDictModel;
	private MyProfileModel model;
	private String key;
	private String value = "";

	public static MyProfileHandler getInstance() {
		return ourInstance;
	}

	private MyProfileHandler() {
	}

	/**
	 * Compared with rows to detect the last row of the reply. It must be cleared through
	 * resetCounter before each login, or the equality never matches again.
	 */
	private int receivedRows = 0;

	/**
	 Setting new MyProfile parameters into MyProfile model.
	 @param part - array of strings that are MyProfile parameters get from server response.
	*/
	@Override
	public void handle(String[] part){
		receivedRows++;
		model = MyProfileModel.getInstance();
		contactDictModel = ContactDictionaryModel.getInstance();
		model.putValues("contactId", part[2]);
		key = part[3];
		// The value field is optional. A row with only four fields stores the empty string.
		if(part.length > 4)
			value = part[4];
		if(key != null)
			model.putValues(contactDictModel.getCodeValue(key), value);
		// key and value are cleared so nothing carries over into the next row.
		key = null;
		value = "";

		/*
		 * Sending request for Rights Definitions after receiving ALL(!)
		 * contact dictionary values. 
		 */
		if(receivedRows == rows){
			// This runs once, on the row where receivedRows equals rows. The acl value it requests
			// must already be in the model from an earlier row.
			ArrayList<String> params = new ArrayList<String>();
			params.add(MyProfileModel.getInstance().getValue("acl"));
			Handler handler = RightsDefinitionsHandler.getInstance();
			String guid = SPManager.getInstance().getGuid(handler);
			StoredProcedureMessage msg = new StoredProcedureMessage(guid, "getRightsDefinition", params);

			Transport.getInstance().send(msg);
		}
	}

	/**
	 Resetting received rows counter before a login procedure
	 is starting.
	*/
	@Override
	public void resetCounter(){
		receivedRows = 0;
	}
}
