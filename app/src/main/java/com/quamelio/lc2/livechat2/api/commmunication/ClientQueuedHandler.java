/*
 * Sets a known visitor to state 2, parses its pre-chat data from parts 4 to 6, signals ChatsRepo
 * about the visitor's chat and stores the visitor again.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.ui.viewmodels.InAppNotifications;

public class ClientQueuedHandler extends LiveChatHandler {

    @Override
    public void handle(String[] parts) {
        String visitorId = parts[1];
        String preChatNames = parts[4];
        String preChatValues = parts[5];
        String preChatFacebook = parts[6];

        VisitorModel visitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId);

        if (visitor != null) {
            visitor.setState(2);
            preChatFbDeserialize(visitor, preChatFacebook);
            preChatDeserialize(visitor, preChatNames, preChatValues);
            ChatsRepo.INSTANCE.changed(ChatsRepo.INSTANCE.getChatByVisitorId(visitorId));
            VisitorsRepo.INSTANCE.addVisitor(visitor);
        }

        // Called outside the null check, so it runs for every message and receives null when the
        // visitor is unknown.
        InAppNotifications.INSTANCE.onNewQueuedClient(visitor);
    }
}
