/*
 * Records state "IWCS1005S" for token 1's client id in ClientsModel, and on the Client object when
 * the model knows it.
 */
package com.quamelio.commmunication;

import com.quamelio.model.Client;
import com.quamelio.model.ClientsModel;

public class ClientLoggingHandler extends Handler {
	
	private String clientId;
	private ClientsModel model;

	@Override
	public void handle(String[] tokens) {
		clientId = tokens[1];
		model = ClientsModel.getInstance();
		addClientToLogging(clientId);
	}

	@Override
	public void resetCounter() {
		//method not used here
	}
	
	private void addClientToLogging(String clientId){
		Client client;
		client=this.model.getClientWithId(clientId);
		// The state list entry is written before, and regardless of, the result of the client
		// lookup.
		this.model.addClientToStateList(clientId, "IWCS1005S");
		if (client!=null){
			client.setState("IWCS1005S");
		}
	}

}
