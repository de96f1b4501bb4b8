/*
 * Hosts a TransferFragmentImpl in the toolbar layout with a back arrow, relying on
 * SimpleFragmentActivity for the rest.
 */
package com.quamelio.lc2.livechat2.ui.activities;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.activities.SimpleFragmentActivity;
import com.quamelio.lc2.livechat2.ui.fragments.TransferFragmentImpl;

public class TransferActivity extends SimpleFragmentActivity<TransferFragmentImpl> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_with_toolbar;
    }

    @Override
    public void assignViews() {
    }

    @Override
    protected boolean hasBackArrow() {
        return true;
    }

    @Override
    public TransferFragmentImpl newFragmentInstance() {
        return new TransferFragmentImpl();
    }
}
