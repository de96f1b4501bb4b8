/*
 * Lists profile items sorted by ascending id and exposes the given interaction listener through
 * getListener.
 */
package com.quamelio.lc2.livechat2.ui.adapters;

import android.content.Context;

import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

import java.util.Comparator;

public class ProfileAdapter extends BaseRecyclerAdapter {
    private final BaseViewHolder.BaseInteractionListener listener;

    public ProfileAdapter(Context context, BaseViewHolder.BaseInteractionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected Comparator<BaseViewModel> getComparator() {
        return (BaseViewModel model1, BaseViewModel model2) -> model1.getId().compareTo(model2.getId());
    }

    @Override
    public BaseViewHolder.BaseInteractionListener getListener() {
        return listener;
    }

    @Override
    protected boolean checkIfContentIsEqual(BaseViewModel one, BaseViewModel two) {
        // Reports every pair as differing, so the base adapter treats any update of an existing
        // item as changed content.
        return false;
    }
}
