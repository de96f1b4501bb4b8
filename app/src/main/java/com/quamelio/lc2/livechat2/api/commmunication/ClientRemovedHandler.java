/*
 * Sets a known visitor to state 8 and closes that visitor's chat if one exists, notifying the repo
 * after each change.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;

public class ClientRemovedHandler extends LiveChatHandler {

    @Override
    public void handle(String[] parts) {
        String visitorId = parts[1];

        VisitorModel visitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId);

        if(visitor != null) {
            visitor.setState(8);
            VisitorsRepo.INSTANCE.changed(visitor);
            // A repo-wide change is signalled in addition to the single-visitor notification.
            VisitorsRepo.INSTANCE.allChanged();
        }

        ChatModel chat = ChatsRepo.INSTANCE.getChatByVisitorId(visitorId);

        if(chat != null) {
            chat.closeChat();
            ChatsRepo.INSTANCE.changed(chat);
        }
    }
}
