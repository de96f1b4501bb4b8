package com.quamelio.smartclient.ui.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quamelio.smartclient.ui.presetners.interfaces.BasePresenter;

/**
 * Activity with a presenter: it sets the layout, then makes the presenter and attaches itself as
 * its view, all within onCreate. Loading is left to the subclass (presenter.onLoad). The presenter
 * is detached in onDestroy.
 */
public abstract class BaseActivityImpl<P extends BasePresenter> extends AppCompatActivity {

    private P presenter;

    protected abstract int getLayoutId();

    public abstract P initializePresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        presenter = initializePresenter();
        presenter.onAttach(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDetach();
    }

    public P getPresenter() {
        return presenter;
    }
}
