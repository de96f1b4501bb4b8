package com.quamelio.lc2.livechat4.ui.presenters;

import androidx.core.util.Pair;

import com.quamelio.lc2.compkit.presenters.BaseConversationPresenter;

/**
 * LC4 conversation actions beyond the base contract: following the pane layout and naming the
 * context shown.
 */
public interface LC4ConversationPresenter extends BaseConversationPresenter {

    /**
     * (index of the fragment among the visible panes, number of visible panes).
     */
    void configurationChange(Pair<Integer, Integer> configuration);

    String getDetailsId();
}
