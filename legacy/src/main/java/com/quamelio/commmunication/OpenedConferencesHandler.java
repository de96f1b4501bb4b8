/*
 * Reads the number of opened conferences from token 1 and stores it in OpenedConferencesModel,
 * where OpenedConferencesDataHandler compares its row count with it; a non-numeric token makes
 * parseInt throw NumberFormatException.
 */
package com.quamelio.commmunication;

import com.quamelio.model.OpenedConferencesModel;

public class OpenedConferencesHandler extends Handler {

	private int conferenceCount;
	
	@Override
	public void handle(String[] tokenizedMessage) {
		OpenedConferencesModel tempOpenedConferencesModel = OpenedConferencesModel.getInstance();
		conferenceCount = Integer.parseInt(tokenizedMessage[1]);
		tempOpenedConferencesModel.setConferencesCount(conferenceCount);
		
	}

	@Override
	public void resetCounter() {
	}

}
