/*
 * Holds a divider row, which has nothing to bind, so only the base holder's constructor runs.
 */
package com.quamelio.lc2.compkit.adapters.viewholders;

import android.content.Context;
import android.view.View;

import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.viewmodels.DividerViewModel;

/**
 * Default divider view holder.
 */
public class DividerViewHolder extends BaseViewHolder<DividerViewModel> {

    public DividerViewHolder(View itemView, Context context) {
        super(itemView, context);
    }
}
