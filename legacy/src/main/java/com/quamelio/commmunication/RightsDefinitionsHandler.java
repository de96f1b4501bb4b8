/*
 * Singleton handler that counts the rows returned for the rights-definitions stored procedure,
 * which RolesHandler requests; resetCounter zeroes the count. The private getContactList helper
 * registers ContactListHandler under a fresh guid and sends the getContactList procedure with no
 * parameters.
 */
package com.quamelio.commmunication;

import com.quamelio.protocolMessage.StoredProcedureMessage;

import java.util.ArrayList;

public class RightsDefinitionsHandler extends Handler {

	private int receivedRows;

	private static final RightsDefinitionsHandler ourInstance = new RightsDefinitionsHandler();

	public static RightsDefinitionsHandler getInstance() {
		return ourInstance;
	}

	private RightsDefinitionsHandler() {
		receivedRows = 0;
	}

	@Override
	public void handle(String[] tokenizedMessage) {
		receivedRows++;

	}

	private void getContactList() {
		ArrayList<String> parameters = new ArrayList<String>();
		Handler tempHandler = ContactListHandler.getInstance();
		String guid = SPManager.getInstance().getGuid(tempHandler);
		StoredProcedureMessage tempStoredProcedure = new StoredProcedureMessage(
				guid, "getContactList", parameters);
		Transport.getInstance().send(tempStoredProcedure);
	}

	@Override
	public void resetCounter() {
		receivedRows = 0;

	}

}
