/*
 * Records state "IWCS1003S" for token 1's client id in ClientsModel and on a known Client; tokens
 * 2 and 3, and token 4 when present, are only stored in fields.
 */
package com.quamelio.commmunication;

import com.quamelio.model.Client;
import com.quamelio.model.ClientsModel;

public class ClientInvitedHandler extends Handler {
	
	private String clientId, operatorId, operatorNickName, inviteActionName;
	private ClientsModel model;

	@Override
	public void handle(String[] tokens) {
		clientId = tokens[1];
		operatorId = tokens[2];
		operatorNickName = tokens[3];
		// Without a fifth token, inviteActionName keeps whatever an earlier message set.
		if (tokens.length>4)
			inviteActionName=tokens[4];
		model = ClientsModel.getInstance();
		addClientToInvited(clientId);
	}

	@Override
	public void resetCounter() {
		//method not used here
	}
	
	private void addClientToInvited(String clientId){
		Client client;
		client=this.model.getClientWithId(clientId);
		this.model.addClientToStateList(clientId, "IWCS1003S");
		if (client!=null){
			client.setState("IWCS1003S");
		}
	}

}
