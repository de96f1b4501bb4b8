/*
 * View contract for the transfer list; it adds nothing to the base list contract.
 */
package com.quamelio.lc2.livechat2.ui.fragments.interfaces;

import com.quamelio.lc2.compkit.fragments.BaseListFragment;

public interface TransferFragment extends BaseListFragment {
}
