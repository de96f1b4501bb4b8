/*
 * Stores the expected row count for one of three request types ("getCD", "getMP" or "getCL") in a
 * static field of SPRowHandler, which SPRowHandler can read later.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.livechat2.api.exceptions.IllegalLiveChatStateException;

public class SPRowCounterHandler extends LiveChatHandler {


    @Override
    public void handle(String[] codeParts) {
        String type = codeParts[1];
        int count = Integer.parseInt(codeParts[2]);

        boolean checkValidation = false;
        switch (type) {
            case "getCD":
                checkValidation = true;
                SPRowHandler.expectedCDRowsCount = count;

                break;
            case "getMP":
                checkValidation = true;
                SPRowHandler.expectedMPRowsCount = count;
                break;
            case "getCL":
                checkValidation = true;
                SPRowHandler.expectedCLRowsCount = count;
                break;
        }

        // Status - valid
        if (checkValidation && (count == 0 || Integer.parseInt(codeParts[4]) != 1)) {
            throw new IllegalLiveChatStateException("Response for " + type + " is not acceptable");
        }
    }
}
