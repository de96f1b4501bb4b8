/*
 * Records a visitor moving to a new page, with token 1 as the client id and token 2 as the new
 * url. Tokens 3 to 6 must also be present, or indexing throws before anything is updated. The
 * Clients screen is posted a refresh even when the client is unknown.
 */
package com.quamelio.commmunication;

import com.quamelio.gui.Clients;
import com.quamelio.model.Client;
import com.quamelio.model.ClientsModel;

public class PageHasBeenChangedHandler extends Handler {

	private String clientId;
	private String url;
	private String serverTime;
	private String paramsControl;
	private String title;
	private String skill;

	private ClientsModel model;

	@Override
	public void handle(String[] tokenizedMessage) {
		this.clientId = tokenizedMessage[1];
		this.url = tokenizedMessage[2];
		this.serverTime = tokenizedMessage[3];
		this.paramsControl = tokenizedMessage[4];
		this.title = tokenizedMessage[5];
		this.skill = tokenizedMessage[6];
		model = ClientsModel.getInstance();
		clientHasChangedPage(clientId);

	}

	private void clientHasChangedPage(String clientId) {
		Client tempClient = model.getClientWithId(clientId);
		if (tempClient != null) {
			// Reading the current page before overwriting it keeps the previous page as the
			// referer; swapping the two lines would make the referer equal the new url.
			tempClient.setReferer(tempClient.getCurrentPage());
			tempClient.setCurrentPage(this.url);
		}
		if (Clients.getInstance() != null) {
			Clients.getInstance().setRequestCode(0);
			Clients.getInstance().handler.post(Clients.getInstance());
		}
	}

	@Override
	public void resetCounter() {
	}

}
