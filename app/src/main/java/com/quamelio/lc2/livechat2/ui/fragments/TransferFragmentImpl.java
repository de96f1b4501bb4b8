/*
 * Transfer target list screen built on the shared list fragment. It supplies the empty-list text,
 * creates a TransferAdapter whose listener forwards item taps to the presenter, and builds the
 * presenter from agent, group and transfer interactors. Unlike the chat list, it does not request
 * a refresh on resume.
 */
package com.quamelio.lc2.livechat2.ui.fragments;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.fragments.BaseListFragmentImpl;
import com.quamelio.lc2.livechat2.ui.adapters.TransferAdapter;
import com.quamelio.lc2.livechat2.ui.fragments.interfaces.TransferFragment;
import com.quamelio.lc2.livechat2.ui.interactors.AgentInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.GroupInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.TransferInteractor;
import com.quamelio.lc2.livechat2.ui.presenters.TransferPresenterImpl;

public class TransferFragmentImpl extends BaseListFragmentImpl<TransferPresenterImpl> implements TransferFragment {

    /**
     * The anonymous listener holds a reference to this fragment and looks up the presenter only
     * when a row is tapped.
     */
    private BaseViewHolder.BaseInteractionListener listener = new BaseViewHolder.BaseInteractionListener() {
        @Override
        public void onItemClick(BaseViewModel data) {
            getPresenter().onItemClick(data);
        }
    };

    @Override
    protected int getEmptyTextId() {
        // String resource id the base list fragment shows when there is no one to transfer to.
        return  R.string.no_ops_to_transfer;
    }

    @Override
    public BaseRecyclerAdapter newAdapterInstance() {
        return new TransferAdapter(getContext(), listener);
    }

    @Override
    public TransferPresenterImpl initializePresenter() {
        // Each call builds a new presenter with its own agent, group and transfer interactor
        // instances.
        return new TransferPresenterImpl(new AgentInteractor(), new GroupInteractor(), new TransferInteractor());
    }
}
