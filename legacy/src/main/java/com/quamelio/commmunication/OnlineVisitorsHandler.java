package com.quamelio.commmunication;

import com.quamelio.model.ClientsModel;

/**
 * Class that is used as a handler for a message with an info about 
 * online clients being currently on the other side of the website page.
 *
 */
public class OnlineVisitorsHandler extends Handler {
	
	private int clientsCounter;
	
	@Override
	public void resetCounter(){
		
	}
	@Override
	/**
	 * Method structure is a set of transformations between server's message and application hierarchy.
	 * Message that comes from server is parsed by its parameter and then is assigned to a concrete object
	 * in the model.
	 */
	public void handle(String[] part) {
		ClientsModel model = ClientsModel.getInstance();
		
		// Field 1 must be a decimal integer, otherwise NumberFormatException leaves handle. Only
		// the count is stored; visitor details arrive in IWCS0007R.
		clientsCounter = Integer.parseInt(part[1]);
		
		model.setClientsCount(clientsCounter);

	}
	

}
