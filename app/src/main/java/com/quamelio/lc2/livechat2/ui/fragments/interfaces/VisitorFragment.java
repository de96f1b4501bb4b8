/*
 * View contract for the visitor list that also takes a map from integer states to counts.
 */
package com.quamelio.lc2.livechat2.ui.fragments.interfaces;

import com.quamelio.lc2.compkit.fragments.BaseListFragment;

import java.util.HashMap;

public interface VisitorFragment extends BaseListFragment {

    void setStateCounts(HashMap<Integer, Integer> stateCounts);
}
