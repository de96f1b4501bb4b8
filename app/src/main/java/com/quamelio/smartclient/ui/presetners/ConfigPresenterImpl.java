/*
 * Lets the config screen point the main web activity at a custom, labs or staging address. Each
 * handler starts MainActivityImpl with the chosen URL in the extra_web_url extra and then finishes
 * the config view. FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivityImpl in the task and
 * clears the activities above it, instead of stacking a new one.
 */
package com.quamelio.smartclient.ui.presetners;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;

import com.quamelio.lc2.compkit.presenters.BasePresenterImpl;
import com.quamelio.smartclient.ui.presetners.interfaces.ConfigPresenter;
import com.quamelio.smartclient.ui.views.MainActivityImpl;
import com.quamelio.smartclient.ui.views.interfaces.ConfigFragment;

public class ConfigPresenterImpl extends BasePresenterImpl<ConfigFragment> implements ConfigPresenter {

    public static String STAGING_URL = "https://staging.chatvendor.example";
    public static String LABS_URL = "https://labs.chatvendor.example";

    @Override
    public void onLoad(Bundle extras) {
    }

    @Override
    public void onCustom(String customUrl) {
        // Input that Patterns.WEB_URL rejects is ignored silently: no activity starts and the
        // config screen stays open.
        if (Patterns.WEB_URL.matcher(customUrl).matches()) {
            Intent intent = new Intent(getView().getContext(), MainActivityImpl.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This key must match the one MainActivityPresenterImpl.onLoad reads; otherwise the
            // main screen falls back to the accounts URL.
            intent.putExtra("extra_web_url", customUrl);
            getView().getContext().startActivity(intent);
            getView().finish();
        }
    }

    @Override
    public void onLabs() {
        Intent intent = new Intent(getView().getContext(), MainActivityImpl.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_web_url", LABS_URL);
        getView().getContext().startActivity(intent);
        getView().finish();
    }

    @Override
    public void onStaging() {
        Intent intent = new Intent(getView().getContext(), MainActivityImpl.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_web_url", STAGING_URL);
        getView().getContext().startActivity(intent);
        getView().finish();
    }
}
