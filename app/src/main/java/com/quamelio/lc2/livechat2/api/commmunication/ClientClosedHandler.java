/*
 * Closes the visitor's chat and sets the visitor to state 6, notifying each repo after its change.
 * The two lookups are independent, so either step still runs when the other object is missing.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;

public class ClientClosedHandler extends LiveChatHandler {

    @Override
    public void handle(String[] parts) {
        String visitorId = parts[1];

        ChatModel chat = ChatsRepo.INSTANCE.getChatByVisitorId(visitorId);
        if (chat != null) {
            chat.closeChat();
            ChatsRepo.INSTANCE.changed(chat);
        }

        VisitorModel visitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId);
        if (visitor != null) {
            visitor.setState(6);
            VisitorsRepo.INSTANCE.changed(visitor);
        }
    }
}
