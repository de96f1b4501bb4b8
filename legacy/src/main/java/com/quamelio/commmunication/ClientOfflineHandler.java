/*
 * Records state "IWCS1009S" for token 1's client id in ClientsModel; a known client also gets its
 * left-system time stamped.
 */
package com.quamelio.commmunication;

import android.text.format.Time;

import com.quamelio.model.Client;
import com.quamelio.model.ClientsModel;

public class ClientOfflineHandler extends Handler {

	private String clientId;
	private ClientsModel model;
	
	@Override
	public void handle(String[] tokens) {
		clientId = tokens[1];
		model = ClientsModel.getInstance();
		addClientToOffline(clientId);
	}

	@Override
	public void resetCounter() {
		//method not used here
	}
	
	private void addClientToOffline(String clientId){
		Client client;
		client = this.model.getClientWithId(clientId);
		this.model.addClientToStateList(clientId, "IWCS1009S");
		if (client != null) {
			client.setState("IWCS1009S");
			// android.text.format.Time.setToNow fills the object with the current time in the
			// device's default time zone.
			Time now = new Time();
			now.setToNow();
			client.setLeftSystemTime(now);
		}
	}
}
