/*
 * Extends the shared conversation presenter with chat actions (leave, stop, remove, ban the
 * visitor). It also adds the visitor details, ticket creation and transfer screens, canned
 * responses and menu refresh.
 */
package com.quamelio.lc2.livechat2.ui.presenters.interfaces;

import android.content.Intent;

import com.quamelio.lc2.compkit.presenters.BaseConversationPresenter;

public interface ConversationPresenter extends BaseConversationPresenter {

    void leaveChat();

    void stopChat();

    void removeChat();

    void showVisitorDetailsActivity();

    void showCreateTicketActivity();

    void showTransferClientActivity();

    @Override
    void onCannedResponseClick();

    void onCannedResponseChosen(Intent data, String localId);

    void updateMenu();

    void banVisitor();
}
