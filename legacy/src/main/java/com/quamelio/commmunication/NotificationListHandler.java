/*
 * Handles the notification list reply during login: it reads the operator count from the message,
 * stores it in ContactListModel as the IWCS0046R counter, and when that count is "0" it sends the
 * closing batch of login requests through Transport right away.
 */
package com.quamelio.commmunication;

import android.util.Log;

import com.quamelio.model.ContactListModel;
import com.quamelio.protocolMessage.EndLoginMessage;
import com.quamelio.protocolMessage.GetOfflineMessagesMessage;
import com.quamelio.protocolMessage.GetOnlineVisitorsMessage;
import com.quamelio.protocolMessage.GetOpenedConferencesMessage;
import com.quamelio.protocolMessage.StoredProcedureMessage;

import java.util.ArrayList;

/**
 * 
 * Handler for 0112r message from server - notification list
 * 
 *
 */
public class NotificationListHandler extends Handler {

	private String operatorCount;

	@Override
	public void resetCounter() {

	}

	@Override
	public void handle(String[] part) {
		// The count is compared as text, so only the exact string "0" ends the login here.
		operatorCount = part[1];
		Log.d("NOTIFY", "listHandelr");
		ContactListModel.getInstance().setIwcs0046RCounter(operatorCount);
		if(operatorCount.equals("0")){
			loginPart3();
		}
	}

	private void loginPart3() { //Ending login procedure
		EndLoginMessage msg3 = new EndLoginMessage();
		Transport.getInstance().send(msg3);

		GetOfflineMessagesMessage msg5 = new GetOfflineMessagesMessage();
		Transport.getInstance().send(msg5);

		GetOnlineVisitorsMessage msg4 = new GetOnlineVisitorsMessage();
		Transport.getInstance().send(msg4);

		// The single parameter "0" is passed to getResponsesForSkill, and the guid from SPManager
		// routes its reply to CannedResponsesHandler.
		ArrayList<String> params1 = new ArrayList<String>();
		params1.add("0");
		Handler handler = CannedResponsesHandler.getInstance();
		String guid = SPManager.getInstance().getGuid(handler);
		StoredProcedureMessage msg = new StoredProcedureMessage(guid, "getResponsesForSkill", params1);

		Transport.getInstance().send(msg);

		GetOpenedConferencesMessage msg2 = new GetOpenedConferencesMessage();
		Transport.getInstance().send(msg2);
	}

}
