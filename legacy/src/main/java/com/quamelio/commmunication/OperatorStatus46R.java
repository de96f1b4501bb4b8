/*
 * Handles one row of the operator-status list sent during login. Each row gives an operator id, a
 * numeric status and a licence, plus an optional ip, version and app info. For every operator
 * other than the signed-in user, the matching contact takes the status. Rows are counted against
 * the total in ContactListModel, and when the last row arrives the third login step sends
 * end-login, offline-messages, online-visitors, canned-responses and opened-conferences requests
 * in that order. resetCounter zeroes the count between batches.
 */
package com.quamelio.commmunication;

import com.quamelio.model.Contact;
import com.quamelio.model.ContactListModel;
import com.quamelio.model.MyProfileModel;
import com.quamelio.protocolMessage.EndLoginMessage;
import com.quamelio.protocolMessage.GetOfflineMessagesMessage;
import com.quamelio.protocolMessage.GetOnlineVisitorsMessage;
import com.quamelio.protocolMessage.GetOpenedConferencesMessage;
import com.quamelio.protocolMessage.StoredProcedureMessage;

import java.util.ArrayList;

public class OperatorStatus46R extends Handler {

	private int receivedRows;

	private String operatorId;
	private String status;
	private String licence;
	private String operatorIp;
	private String version;
	private String appInfo;

	@Override
	public void handle(String[] tokenizedMessage) {
		receivedRows++;
		this.operatorId = tokenizedMessage[1];
		this.status = tokenizedMessage[2];
		this.licence = tokenizedMessage[3];
		// The optional fields are never cleared, so a short row keeps the values left by the
		// previous row.
		if (tokenizedMessage.length > 4) {
			this.operatorIp = tokenizedMessage[4];
		}
		if (tokenizedMessage.length > 5) {
			this.version = tokenizedMessage[5];
		}
		
		if (tokenizedMessage.length > 6) {
			this.appInfo = tokenizedMessage[6];
		}
		if (operatorId != null) {
			String tempLiveChatId = MyProfileModel.getInstance()
					.getLiveChatId();
			if (!operatorId.equals(tempLiveChatId)) {
				changeOperatorStatus(operatorId);
			}
		}
		// The test is exact equality, so the login step runs once per batch, on the row whose
		// count reaches the total; resetCounter has to run before the next batch.
		if (ContactListModel.getInstance().getIwcs0046RCounter() == receivedRows) {
			loginPart3();
		}
	}

	private void changeOperatorStatus(String operatorId) {
		ContactListModel contactListModel = ContactListModel.getInstance();
		Contact tempContact = contactListModel
				.getContactWithLiveChatId(operatorId);
		if (tempContact != null) {
			tempContact.putValue("state", this.status);
			// The status must be an integer string, for example "1" gives 1. A non-numeric value
			// throws after the "state" value has already been stored on the contact.
			int operatorStatus = Integer.parseInt(this.status);
			contactListModel.addOperatorToList(operatorId, operatorStatus);
		}
	}

	private void loginPart3() {
		EndLoginMessage endLoginMessage = new EndLoginMessage();
		Transport.getInstance().send(endLoginMessage);
		GetOfflineMessagesMessage getOfflineMessagesMessage = new GetOfflineMessagesMessage();
		Transport.getInstance().send(getOfflineMessagesMessage);
		GetOnlineVisitorsMessage getOV = new GetOnlineVisitorsMessage();
		Transport.getInstance().send(getOV);
		ArrayList<String> parameters = new ArrayList<String>(); 
		parameters.add("0");//SkillId
		Handler tempHandler = CannedResponsesHandler.getInstance();
		// The guid ties the getResponsesForSkill reply for skill id 0 to CannedResponsesHandler.
		String guid = SPManager.getInstance().getGuid(tempHandler);
		StoredProcedureMessage tempStoredProcedure = new StoredProcedureMessage(
				guid, "getResponsesForSkill", parameters);
		Transport.getInstance().send(tempStoredProcedure);
		GetOpenedConferencesMessage getOpenedConferencesMessage = new GetOpenedConferencesMessage();
		Transport.getInstance().send(getOpenedConferencesMessage); 
	}

	@Override
	public void resetCounter() {
		receivedRows = 0;
	}

}
