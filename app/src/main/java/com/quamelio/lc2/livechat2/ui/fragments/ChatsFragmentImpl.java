/*
 * Chat list screen built on the shared list fragment. It supplies the empty-list text, creates a
 * ChatsAdapter whose listener forwards item taps to the presenter, and builds the presenter from
 * chat and navigation interactors. Each time the fragment resumes, the presenter is asked to
 * refresh.
 */
package com.quamelio.lc2.livechat2.ui.fragments;

import androidx.fragment.app.Fragment;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.fragments.BaseListFragment;
import com.quamelio.lc2.compkit.fragments.BaseListFragmentImpl;
import com.quamelio.lc2.livechat2.ui.adapters.ChatsAdapter;
import com.quamelio.lc2.livechat2.ui.interactors.ChatInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat2.ui.presenters.ChatsPresenterImpl;

public class ChatsFragmentImpl extends BaseListFragmentImpl<ChatsPresenterImpl> implements BaseListFragment {

    public static Fragment newInstance() {
        return new ChatsFragmentImpl();
    }

    /**
     * The listener is created with the fragment, but getPresenter() is only called when a row is
     * tapped, so the presenter only has to exist by then.
     */
    private BaseViewHolder.BaseInteractionListener listener = new BaseViewHolder.BaseInteractionListener() {
        @Override
        public void onItemClick(BaseViewModel data) {
            getPresenter().onItemClick(data);
        }
    };

    @Override
    protected int getEmptyTextId() {
        // String resource id the base list fragment uses when there are no chats to show.
        return R.string.no_chats_info;
    }

    @Override
    public BaseRecyclerAdapter newAdapterInstance() {
        return new ChatsAdapter(getContext(), listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh runs on every resume, so the list reloads after the user comes back from
        // another screen.
        getPresenter().onRefresh();
    }

    @Override
    public ChatsPresenterImpl initializePresenter() {
        return new ChatsPresenterImpl(new ChatInteractor(), new NavigationInteractor());
    }
}
