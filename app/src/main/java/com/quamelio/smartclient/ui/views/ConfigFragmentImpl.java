/*
 * Config screen that turns taps into presenter calls: staging and labs pass straight through,
 * while the custom choice passes the text typed in the edit field. Views are looked up in
 * onCreateView and wired in onViewCreated, which runs afterwards, so the fields are set before the
 * listeners are attached.
 */
package com.quamelio.smartclient.ui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.quamelio.smartclient.R;
import com.quamelio.smartclient.ui.presetners.ConfigPresenterImpl;
import com.quamelio.smartclient.ui.presetners.interfaces.ConfigPresenter;
import com.quamelio.smartclient.ui.views.interfaces.ConfigFragment;

public class ConfigFragmentImpl extends BaseFragmentImpl<ConfigPresenter> implements ConfigFragment {

    private View staging;
    private View labs;
    private EditText customEdit;
    private View custom;

    public static ConfigFragmentImpl newInstance() {
        return new ConfigFragmentImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_config;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView supplies the root view; the lookups below need it to contain these
        // ids, or findViewById returns null and the listener setup fails.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        staging = view.findViewById(R.id.staging);
        labs = view.findViewById(R.id.labs);
        customEdit = view.findViewById(R.id.custom_edit);
        custom = view.findViewById(R.id.custom);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        staging.setOnClickListener(v -> getPresenter().onStaging());
        labs.setOnClickListener(v -> getPresenter().onLabs());
        // The text is read at tap time, not when the view is built, so an empty field sends an
        // empty string.
        custom.setOnClickListener(v -> getPresenter().onCustom(customEdit.getText().toString()));
    }

    @Override
    public ConfigPresenter initializePresenter() {
        return new ConfigPresenterImpl();
    }
}
