/*
 * Shows the details of one client in a list. newInstance passes the conversation id in the
 * arguments, and ScreenInfo gets its id from the presenter. The presenter is given the activity's
 * configuration whenever the view configuration updates. The hide-details view is wired in
 * assignViews and works like back navigation.
 */
package com.quamelio.lc2.livechat4.ui.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.fragments.BaseListFragmentImpl;
import com.quamelio.lc2.foundation.models.ScreenInfo;
import com.quamelio.lc2.foundation.routes.DetailsFragment;
import com.quamelio.lc2.foundation.routes.NavigableActivity;
import com.quamelio.lc2.livechat4.ui.adapters.ClientDetailsAdapter;
import com.quamelio.lc2.livechat4.ui.interactors.LC4ChatInteractor;
import com.quamelio.lc2.livechat4.ui.presenters.LC4ClientDetailsPresenterImpl;

public class LC4ClientDetailsFragmentImpl extends BaseListFragmentImpl<LC4ClientDetailsPresenterImpl>
        implements LC4ClientDetailsFragment, DetailsFragment {

    /**
     * Overrides nothing, so row taps get only the listener type's default behaviour.
     */
    private BaseViewHolder.BaseInteractionListener listener = new BaseViewHolder.BaseInteractionListener() {
    };

    View view;

    public static Fragment newInstance(String id) {
        Fragment detailsFragment = new LC4ClientDetailsFragmentImpl();

        Bundle extras = new Bundle();
        // The same argument key is used by the conversation fragment, so both screens are created
        // from one conversation id.
        extras.putString("extra_conversation_id", id);
        detailsFragment.setArguments(extras);

        return detailsFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lc4_client_details;
    }

    @Override
    protected void assignViews(View rootView) {
        super.assignViews(rootView);
        view = rootView.findViewById(R.id.hide_details);

        view.setOnClickListener((v) -> onHideDetails());
    }

    @Override
    public LC4ClientDetailsPresenterImpl initializePresenter() {
        return new LC4ClientDetailsPresenterImpl(new LC4ChatInteractor());
    }

    @Override
    public ScreenInfo getScreenInfo() {
        return ScreenInfo.clientDetails(getDetailsId());
    }

    @Override
    public void updateViewConfiguration() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // Only an activity that implements NavigableActivity can give a configuration; with any
        // other host the presenter is not updated.
        if (activity instanceof NavigableActivity) {
            NavigableActivity navigableActivity = (NavigableActivity) activity;
            getPresenter().configurationChange(navigableActivity.getConfiguration(this));
        }
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.no_client_details;
    }

    @Override
    public BaseRecyclerAdapter newAdapterInstance() {
        return new ClientDetailsAdapter(getActivity(), listener);
    }

    @Override
    public String getDetailsId() {
        return getPresenter().getDetailsId();
    }

    public void setHideDetailsVisibility(boolean show) {
        // Uses the view found in assignViews, so it must not be called before the layout is bound.
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onHideDetails() {
        // Closing the details works the same as pressing back.
        onBackPressed();
    }
}
