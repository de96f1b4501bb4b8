/*
 * Receives a transfer proposal as a parameter array and looks up the proposing operator in the
 * contact list; if found, it passes that operator's live chat id and the visitor id to the
 * notification service and opens the pending-transfer screen.
 */
package com.quamelio.commmunication;

import android.content.Intent;

import com.quamelio.gui.Login;
import com.quamelio.gui.TransferPending;
import com.quamelio.model.Contact;
import com.quamelio.model.ContactListModel;
import com.quamelio.tools.NotificationService;

public class TransferProposalHandler extends Handler {

    private String transferType;
    private String operatorId;
    private String visitorId;

    @Override
    public void handle(String[] params) {
        // Indices 1 to 3 are read, so the array needs at least four elements; index 0 is ignored.
        operatorId = params[1];
        visitorId = params[2];
        transferType = params[3];
        showTransferProposalDialog();
    }

    private void showTransferProposalDialog() {
        Contact contact = ContactListModel.getInstance().getContactWithId(operatorId);
        if (contact != null) {
            NotificationService.getInstance().setSecondOperatorId(contact.getLiveChatId());
            NotificationService.getInstance().setClientId(visitorId);
            Intent transferPending = new Intent(Login.getInstance().getApplicationContext(), TransferPending.class);
            Login.getInstance().startActivity(transferPending);
        }
    }

    @Override
    public void resetCounter() {

    }

}
