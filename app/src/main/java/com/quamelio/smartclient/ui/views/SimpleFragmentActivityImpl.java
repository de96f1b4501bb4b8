package com.quamelio.smartclient.ui.views;

import androidx.fragment.app.Fragment;

import com.quamelio.lc2.compkit.activities.SimpleFragmentActivity;
import com.quamelio.smartclient.R;

/**
 * Shows one fragment under a toolbar, in the shared activity_simple_with_toolbar layout.
 */
public abstract class SimpleFragmentActivityImpl<F extends Fragment> extends SimpleFragmentActivity<F> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_with_toolbar;
    }

    @Override
    public void assignViews() {
    }
}
