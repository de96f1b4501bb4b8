package com.quamelio.lc2.livechat2.ui.presenters.interfaces;

import com.quamelio.lc2.compkit.presenters.BaseListPresenter;

/**
 * Presenter interface
 */

public interface TransferPresenter extends BaseListPresenter {
}
