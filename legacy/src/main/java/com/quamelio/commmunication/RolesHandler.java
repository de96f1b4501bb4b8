/*
 * Singleton that stores each returned role row in RolesModel as a key/value pair. When the row
 * count reaches the inherited rows value, it requests the rights definitions for the profile's acl
 * value. It registers RightsDefinitionsHandler under a fresh guid so that the reply is routed
 * there.
 */
package com.quamelio.commmunication;

import com.quamelio.model.MyProfileModel;
import com.quamelio.model.RolesModel;
import com.quamelio.protocolMessage.StoredProcedureMessage;

import java.util.ArrayList;

public class RolesHandler extends Handler {
	private String key;
	private String value;
	private int receivedRows;
	private static final RolesHandler ourInstance = new RolesHandler();

	public static RolesHandler getInstance() {
		return ourInstance;
	}

	private RolesHandler() {
		receivedRows = 0;
	}

	@Override
	public void handle(String[] tokenizedMessage) {
		receivedRows++;
		RolesModel model = RolesModel.getInstance();
		key = tokenizedMessage[1];
		if (tokenizedMessage.length > 2) {
			// Rows without a third token carry an empty value.
			value = tokenizedMessage[2];
		} else {
			value = "";
		}
		model.putValues(key, value);
		// Exact equality fires the request once per batch; without resetCounter before the next
		// batch, the count overshoots and the request never fires again.
		if (receivedRows == rows) {
			getRightsDefinitions();
		}

	}

	private void getRightsDefinitions() {

		String aclVal = MyProfileModel.getInstance().getValue("acl");
		ArrayList<String> parameters = new ArrayList<String>();
		parameters.add(aclVal);
		Handler tempHandler = RightsDefinitionsHandler.getInstance();
		String guid = SPManager.getInstance().getGuid(tempHandler);
		StoredProcedureMessage tempStoredProcedure = new StoredProcedureMessage(
				guid, "getRightsDefinition", parameters);
		Transport.getInstance().send(tempStoredProcedure);

	}

	@Override
	public void resetCounter() {
		receivedRows = 0;
	}

}
