/*
 * Client details list screen, adding no methods beyond the base list fragment.
 */
package com.quamelio.lc2.livechat4.ui.fragments;

import com.quamelio.lc2.compkit.fragments.BaseListFragment;

public interface LC4ClientDetailsFragment extends BaseListFragment {
}
