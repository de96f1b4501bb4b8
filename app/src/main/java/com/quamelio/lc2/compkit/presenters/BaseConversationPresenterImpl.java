/*
 * Shared presenter logic for conversation screens, built on the list presenter's state saving. A
 * click on the canned button appends a "#" marker to the view's message. A click on a canned entry
 * replaces everything from the last "#" with the entry's text. The message is saved and restored
 * alongside the list, text changes are forwarded to a subject, and scrolling drives the snack bar
 * and sendSeen. Several hooks are left empty here.
 */
package com.quamelio.lc2.compkit.presenters;

import android.os.Bundle;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.fragments.BaseConversationFragmentImpl;
import com.quamelio.lc2.compkit.viewmodels.CannedViewModel;
import com.quamelio.lc2.foundation.rx.PublishSubject;
import com.quamelio.lc2.livechat4.api.analytics.Lc4Analytics;
import com.quamelio.lc2.livechat4.ui.presenters.LC4ConversationPresenterImpl;

public abstract class BaseConversationPresenterImpl<T extends BaseConversationFragmentImpl> extends BaseListPresenterImpl<T> implements
        BaseConversationPresenter {


    private static final String MESSAGE = "MESSAGE";

    /**
     * onTextChange pushes every text change here for subscribers.
     */
    protected final PublishSubject<CharSequence> textChangesSubject = PublishSubject.createWith(1);
    protected static final int VISIBLE_CHATS_LIMIT = 3;

    /**
     * Returns null, without asking the view, when position is at or past the item count.
     */
    protected BaseViewModel getItem(int position) {
        if (getView().getItemCount() > position) {
            return getView().getItem(position);
        }
        return null;
    }

    /**
     * True only when both messages exist and their ids differ, ignoring case. A null on either
     * side counts as no change.
     */
    protected boolean lastMessageChanged(BaseViewModel previousLastMessage, BaseViewModel lastMessage) {
        return previousLastMessage != null && lastMessage != null && !previousLastMessage.getId().equalsIgnoreCase(lastMessage.getId());
    }

    @Override
    public void onCannedEntryClick(BaseViewModel model) {
        if (isViewAvailable() && model instanceof CannedViewModel) {
            String message = getView().getMessage();
            // For example, "Hi #gre" gives hashIndex 3 and filter "#gre", and the new message is
            // "Hi " plus the canned text. Without a "#" nothing changes.
            final int hashIndex = message.lastIndexOf("#");
            if (hashIndex != -1) {
                String knownFilter = message.substring(hashIndex);
                // Analytics is recorded only when this presenter is an
                // LC4ConversationPresenterImpl.
                if (this instanceof LC4ConversationPresenterImpl) {
                    Lc4Analytics.cannedUsed(knownFilter);
                }
                message = message.substring(0, hashIndex) + ((CannedViewModel) model).getText();
                getView().setMessage(message);
            }
        }
    }

    @Override
    public void onCannedResponseClick() {
        if (isViewAvailable()) {
            String message = getView().getMessage();
            // An empty field becomes "#"; otherwise " #" is appended, so "Hello" becomes "Hello
            // #". This leaves the marker that onCannedEntryClick looks for at the end.
            message = (message.length() == 0) ? "#" : message + " #";
            getView().setMessage(message);
        }
    }

    @Override
    public void onDeleteClick(BaseViewModel model) {

    }

    @Override
    public void onItemClick(BaseViewModel model) {

    }

    @Override
    public void onLoadFromInstance(Bundle savedInstanceState) {
        // The super call restores the list first. If no message was saved, getString returns null.
        super.onLoadFromInstance(savedInstanceState);
        getView().setMessage(savedInstanceState.getString(MESSAGE));
    }

    @Override
    public void onNewMessageScroll() {
        // Scrolls to the top, switches the snack bar to type 0 and then reports seen. sendSeen is
        // empty in this class.
        getView().scrollToTop();
        getView().showSnackBar(0);
        sendSeen();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRetryClick(BaseViewModel model) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under MESSAGE so that onLoadFromInstance can put it back.
        outState.putString(MESSAGE, getView().getMessage());
    }

    @Override
    public void onScrolledToBeginning() {
        // Acts only while snack bar type 5 is current, switching it to type 0 and reporting seen.
        if (getView().getCurrentSnackBarType() == 5) {
            getView().showSnackBar(0);
            sendSeen();
        }
    }

    @Override
    public void onTextChange(CharSequence sequence) {
        textChangesSubject.onNext(sequence);
    }

    @Override
    public void sendSeen() {

    }
}
