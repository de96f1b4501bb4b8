/*
 * A contract for a conversation presenter that adds several hooks to the list presenter. They
 * cover composing and sending messages, canned responses, paging, new-message scrolling, retry,
 * delete and sending seen.
 */
package com.quamelio.lc2.compkit.presenters;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

public interface BaseConversationPresenter extends BaseListPresenter {

    boolean isLoading();

    void onCannedEntryClick(BaseViewModel model);

    void onCannedResponseClick();

    void onDeleteClick(BaseViewModel model);

    void onLoadMore();

    void onNewMessageScroll();

    void onRetryClick(BaseViewModel model);

    void onScrolledToBeginning();

    void onTextChange(CharSequence sequence);

    void sendMessage(String message);

    void sendSeen();
}
