/*
 * Passes a request to open LC3 with a login email and ticket to the injected NavigationInteractor,
 * using the attached view as the Android Context.
 */
package com.quamelio.lc2.livechat2.ui.presenters;

import android.content.Context;

import com.quamelio.lc2.compkit.presenters.BasePresenterImpl;
import com.quamelio.lc2.livechat2.ui.activities.interfaces.MigrationActivity;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat2.ui.presenters.interfaces.MigrationActivityPresenter;

import timber.log.Timber;

public class MigrationActivityPresenterImpl extends BasePresenterImpl<MigrationActivity> implements MigrationActivityPresenter {
    private final NavigationInteractor navigationInteractor;


    public MigrationActivityPresenterImpl(NavigationInteractor navigationInteractor) {
        this.navigationInteractor = navigationInteractor;
    }


    @Override
    public void onOpenLC3(String loginEmail, String loginTicket) {
        // Only the email is logged, and the ticket is not.
        Timber.d("open lc3 email:%s", loginEmail);
        // The cast assumes the attached MigrationActivity view is itself a Context, and it throws
        // ClassCastException if the view is not one.
        navigationInteractor.openLC3((Context) getView(), loginEmail, loginTicket);

    }

}
