/*
 * Shows visitors as a list with sticky section headers on top of the base list fragment, and hands
 * item and details clicks to a VisitorPresenterImpl built with fresh visitor, navigation and chat
 * interactors. The adapter is a VisitorAdapter, and the header decoration is built over that same
 * adapter, so the adapter field must already hold it when decorations are requested. The presenter
 * side pushes per-state counts through setStateCounts, which passes them to the adapter and
 * redraws the headers. That call needs both the decoration and the fragment's view to exist.
 */
package com.quamelio.lc2.livechat2.ui.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.fragments.BaseListFragmentImpl;
import com.quamelio.lc2.livechat2.ui.adapters.VisitorAdapter;
import com.quamelio.lc2.livechat2.ui.fragments.interfaces.VisitorFragment;
import com.quamelio.lc2.livechat2.ui.interactors.ChatInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.VisitorInteractor;
import com.quamelio.lc2.livechat2.ui.presenters.VisitorPresenterImpl;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.HashMap;

public class VisitorFragmentImpl extends BaseListFragmentImpl<VisitorPresenterImpl> implements VisitorFragment {

    /**
     * Looks the presenter up on each click rather than holding it, so the presenter is resolved at
     * click time.
     */
    private BaseViewHolder.BaseInteractionListener listener = new BaseViewHolder.BaseInteractionListener() {
        @Override
        public void onItemClick(BaseViewModel model) {
            getPresenter().onItemClick(model);
        }

        @Override
        public void onDetailsClick(BaseViewModel model) {
            getPresenter().onDetailsClick(model);
        }
    };
    private StickyRecyclerHeadersDecoration headersDecoration;

    @Override
    protected RecyclerView.ItemDecoration[] newItemDecoratorsInstance() {
        // Kept in a field so setStateCounts can invalidate its cached headers later; it stays null
        // until this method has run.
        headersDecoration = new StickyRecyclerHeadersDecoration((StickyRecyclerHeadersAdapter) adapter);
        return new RecyclerView.ItemDecoration[]{headersDecoration};
    }

    @Override
    protected RecyclerView.ItemAnimator newItemAnimatorInstance() {
        return null;
    }

    @Override
    public BaseRecyclerAdapter newAdapterInstance() {
        return new VisitorAdapter(getContext(), listener);
    }

    /**
     * Fails with a cast error if the adapter is not a VisitorAdapter. The drawn headers are let go,
     * so the list draws them again with the new counts.
     */
    @Override
    public void setStateCounts(HashMap<Integer, Integer> stateCounts) {
        ((VisitorAdapter) adapter).setStateCounts(stateCounts);
        headersDecoration.invalidateHeaders();
        getView().findViewById(R.id.list).invalidate();
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.no_visitors_info;
    }

    @Override
    public VisitorPresenterImpl initializePresenter() {
        return new VisitorPresenterImpl(new VisitorInteractor(), new NavigationInteractor(), new ChatInteractor());
    }
}
