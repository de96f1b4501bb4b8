/*
 * View contract for a conversation, adding a layout update for closed chats and a menu refresh
 * from a chat.
 */
package com.quamelio.lc2.livechat2.ui.fragments.interfaces;

import com.quamelio.lc2.compkit.fragments.BaseConversationFragment;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;

public interface ConversationFragment extends BaseConversationFragment {

    void updateLayout(boolean isClosed);

    void updateMenu(ChatModel chat);
}
