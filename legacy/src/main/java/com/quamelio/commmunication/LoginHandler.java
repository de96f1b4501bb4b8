package com.quamelio.commmunication;

import com.quamelio.model.MyProfileModel;
import com.quamelio.protocolMessage.StoredProcedureMessage;

import java.util.ArrayList;

/**
 * Class that is used for handling REC.IWCS0001R message.
 * It is a reaction for a received login data from server.
 *
 */
public class LoginHandler extends Handler {
	
	private String operatorStatus;

	@Override
	public void resetCounter() {
		
	}

	@Override
	public void handle(String[] part) {
		
		// Counters and the handler map are reset before the next stored-procedure request is
		// registered below.
		SPManager.getInstance().resetCounters();
	
		SPManager.getInstance().clearSPHandlersMap();
		
		//Getting an operator status
		if(part.length > 18){
			// Status is read only when the reply has at least 19 fields. Otherwise the profile
			// keeps its previous status.
			operatorStatus = part[18];
			
			MyProfileModel model = MyProfileModel.getInstance();
			model.setStatus(operatorStatus);		
		}
	
		loginPart2(); 
		
	
	}	

	/*
	 * Next part of logging in. It sends a message requesting a server
	 * for a contact dictionary.
	 */
	private void loginPart2(){
		ArrayList<String> params = new ArrayList<String>();		
		Handler handler = ContactDictionaryHandler.getInstance();
		// The guid ties this request to ContactDictionaryHandler, so the reply is routed there.
		String guid = SPManager.getInstance().getGuid(handler);
		StoredProcedureMessage msg = new StoredProcedureMessage(guid, "getContactDictionary", params);
		
		Transport.getInstance().send(msg);		
	}

}
