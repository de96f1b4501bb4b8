/*
 * Records state "IWCS1007S" for token 1's client id in ClientsModel, and on the Client object when
 * the model knows it.
 */
package com.quamelio.commmunication;

import com.quamelio.model.Client;
import com.quamelio.model.ClientsModel;

public class ClientClosedHandler extends Handler {
	
	private String clientId;
	private ClientsModel model;

	@Override
	public void handle(String[] tokens) {
		clientId = tokens[1];
		model = ClientsModel.getInstance();
		addClientToClosed(clientId);
	}

	@Override
	public void resetCounter() {
		//method not used here
	}
	
	private void addClientToClosed(String clientId){
		Client client;
		client=this.model.getClientWithId(clientId);
		// The state list entry is written even for an unknown id; only a known client object is
		// also updated.
		this.model.addClientToStateList(clientId, "IWCS1007S");
		if (client!=null){
			client.setState("IWCS1007S");
		}
	}

}
