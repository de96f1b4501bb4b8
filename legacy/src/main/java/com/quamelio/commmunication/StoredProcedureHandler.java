/*
 * Routes stored-procedure replies, using the guid in token 1, to the Handler that SPManager
 * registered for it. An IWCS0084R header passes token 2, the row count, to setCounters, and an
 * IWCS0085R row is handed whole to the handler. Other message numbers and unknown guids are
 * ignored.
 */
package com.quamelio.commmunication;

public class StoredProcedureHandler extends Handler {
	private String guid;
	private String columns;
	private String rows;
	private String protocolMessageNumber;

	@Override
	public void handle(String[] tokenizedMessage) {

		this.protocolMessageNumber = tokenizedMessage[0];
		this.guid = tokenizedMessage[1];
		Handler appropriateHandler = null;

		if (guid != null) {
			appropriateHandler = SPManager.getInstance().getHandler(guid);
		}

		if (appropriateHandler != null) {

			if (this.protocolMessageNumber.equals("IWCS0084R")) {
				this.rows = tokenizedMessage[2];
				appropriateHandler.setCounters(rows);
			}
			if (this.protocolMessageNumber.equals("IWCS0085R")) {
				appropriateHandler.handle(tokenizedMessage);
			}

		}
	}

	@Override
	public void resetCounter() {
	}

}
