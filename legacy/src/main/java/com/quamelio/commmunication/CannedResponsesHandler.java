/*
 * Counts received canned-response rows in a shared instance and passes tokens 7 and 5 of each row
 * to CannedResponsesProvider.
 */
package com.quamelio.commmunication;

import com.quamelio.tools.CannedResponsesProvider;

public class CannedResponsesHandler extends Handler {

    @Override
    public void handle(String[] tokens) {
        // The count grows before the add, so rows that fail inside the try are still counted.
        ++this.receivedRows;
        try {
            CannedResponsesProvider.getInstance().addResponse(tokens[7], tokens[5]);
        } catch (Exception e) {
        }
    }

    @Override
    public void resetCounter() {
        this.receivedRows = 0;
    }

    public static CannedResponsesHandler getInstance() {
        return cannedResponsesHandler;
    }

    private static final CannedResponsesHandler cannedResponsesHandler = new CannedResponsesHandler();
    private int receivedRows = 0;
}
