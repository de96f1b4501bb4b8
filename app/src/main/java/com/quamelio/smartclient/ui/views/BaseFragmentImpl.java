package com.quamelio.smartclient.ui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quamelio.smartclient.ui.presetners.interfaces.BasePresenter;

/**
 * Fragment with a presenter: the presenter is made and attached with this fragment as its view in
 * onCreate, and detached in onDestroy. onCreateView inflates getLayoutId().
 */
public abstract class BaseFragmentImpl<P extends BasePresenter> extends Fragment {

    private P presenter;

    protected abstract int getLayoutId();

    public abstract P initializePresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = initializePresenter();
        presenter.onAttach(this, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDetach();
    }

    public P getPresenter() {
        return presenter;
    }

    /**
     * Finishes the hosting activity.
     */
    public void finish() {
        requireActivity().finish();
    }
}
