/*
 * Extends the list presenter with one extra callback for a visitor row's details action.
 */
package com.quamelio.lc2.livechat2.ui.presenters.interfaces;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.presenters.BaseListPresenter;

public interface VisitorPresenter extends BaseListPresenter{

    void onDetailsClick(BaseViewModel viewModel);
}
