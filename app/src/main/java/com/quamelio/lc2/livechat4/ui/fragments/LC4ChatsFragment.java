/*
 * Lets the presenter open chats, show or hide the unread banners and load the profile icon.
 */
package com.quamelio.lc2.livechat4.ui.fragments;

import com.quamelio.lc2.compkit.fragments.BaseListFragment;

public interface LC4ChatsFragment extends BaseListFragment {

    void openChat(String id);

    void openFirstChat();

    void showNotification(int type, int counter, int index);

    void loadProfileIcon(String url);

    void hideNotification(int type);

}
