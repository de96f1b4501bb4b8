/*
 * Passes the registration result code in token 1 to the Registration screen as its error type and
 * posts that screen to its handler. Only codes 0 and 1 are acted on, other numbers are ignored,
 * and a non-numeric token throws NumberFormatException.
 */
package com.quamelio.commmunication;

import com.quamelio.gui.Registration;

public class RegistrationResultHandler extends Handler {

	@Override
	public void handle(String[] tokenizedMessage) {
		int result;
		result = Integer.parseInt(tokenizedMessage[1]);
		switch (result) {
		case 0: {
			Registration.getInstance().setErrorType(0);
			Registration.getInstance().handler.post(
					Registration.getInstance());
			break;
		}
		case 1: {
			Registration.getInstance().setErrorType(1);
			Registration.getInstance().handler.post(
					Registration.getInstance());
			break;
		}
		}
		

	}

	@Override
	public void resetCounter() {
	}

}
