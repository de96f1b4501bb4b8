/*
 * Sets the visitor named by the second message part to state 4 and notifies VisitorsRepo. Nothing
 * happens for an unknown visitor id.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;

public class ClientInviteRefusedHandler extends LiveChatHandler {

    @Override
    public void handle(String[] parts) {
        String visitorId = parts[1];
        VisitorModel visitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId);

        if (visitor != null) {
            visitor.setState(4);
            VisitorsRepo.INSTANCE.changed(visitor);
        }
    }
}
