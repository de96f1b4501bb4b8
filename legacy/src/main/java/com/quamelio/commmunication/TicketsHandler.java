/*
 * Parses token 1 as an integer result code and stores it in TicketsModel; a non-numeric token
 * throws NumberFormatException.
 */
package com.quamelio.commmunication;

import com.quamelio.model.TicketsModel;

public class TicketsHandler extends Handler {
	private String result;

	@Override
	public void handle(String[] tokenizedMessage) {
		result = tokenizedMessage[1];
		TicketsModel.getInstance().setResult(Integer.parseInt(result));

	}

	@Override
	public void resetCounter() {
	}

}
