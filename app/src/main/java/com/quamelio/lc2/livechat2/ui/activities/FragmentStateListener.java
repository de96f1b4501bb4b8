/*
 * Callbacks through which a host learns which screen opened and which chat, by visitor ID, was
 * opened, clicked or closed.
 */
package com.quamelio.lc2.livechat2.ui.activities;

import androidx.fragment.app.Fragment;

public interface FragmentStateListener {

    void onVisitorsOpened();

    void onChatsOpened(Fragment chatsFragment);

    void onProfileOpened(Fragment settingsFragment);

    void onChatOpened(String visitorID);

    void onChatClicked(String visitorID);

    void onChatClosed();

}
