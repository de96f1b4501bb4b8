/*
 * Conversation screen that can give the oldest message id and show an unread indicator.
 */
package com.quamelio.lc2.livechat4.ui.fragments;

import com.quamelio.lc2.compkit.fragments.BaseConversationFragment;

public interface LC4ConversationFragment extends BaseConversationFragment {

    String getOldestMessageId();

    void setIndicatorValue(int value);
}
