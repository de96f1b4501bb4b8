/*
 * Declares main activity actions: loading from an Intent, accepting chats, scroll-state handling
 * and opening a visitor's conversation.
 */
package com.quamelio.lc2.livechat2.ui.presenters.interfaces;

import android.content.Intent;

/**
 * Presenter interface
 */

public interface MainActivityPresenter {
    void onLoad(Intent intent);

    void startAcceptingChats();

    void onScrolled(int scrollState);

    void openConversation(String visitorId);
}
