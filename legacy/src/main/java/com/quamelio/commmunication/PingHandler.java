/*
 * Answers every ping message with a Pong sent through the shared Transport; the message tokens are
 * ignored.
 */
package com.quamelio.commmunication;

import com.quamelio.protocolMessage.Pong;

public class PingHandler extends Handler {

	@Override
	public void handle(String[] tokenizedMessage) {
		Pong pong = new Pong();
		Transport.getInstance().send(pong);
	}

	@Override
	public void resetCounter() {
	}

}
