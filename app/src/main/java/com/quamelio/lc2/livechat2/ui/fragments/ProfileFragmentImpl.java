/*
 * A profile settings screen shown as a list. Taps on list rows go, with the tapped view, to the
 * presenter. The presenter in turn asks this fragment to open a URL or to show one of four
 * dialogs. Choices made in those dialogs go back to the presenter as an item position or a logout
 * call. The last dialog shown is kept so it can be closed when the fragment's view is torn down.
 */
package com.quamelio.lc2.livechat2.ui.fragments;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.fragments.BaseListFragmentImpl;
import com.quamelio.lc2.livechat2.ui.adapters.ProfileAdapter;
import com.quamelio.lc2.livechat2.ui.fragments.interfaces.ProfileFragment;
import com.quamelio.lc2.livechat2.ui.interactors.AnalyticsInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.LoginInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.ProfileInteractor;
import com.quamelio.lc2.livechat2.ui.presenters.ProfilePresenterImpl;

public class ProfileFragmentImpl extends BaseListFragmentImpl<ProfilePresenterImpl> implements ProfileFragment {

    /**
     * This holds only the most recently shown dialog. Each show method overwrites it.
     */
    private AlertDialog dialog;

    /**
     * The clicked view is forwarded with the model so the presenter can use it as a shared
     * element.
     */
    private BaseViewHolder.BaseInteractionListener listener = new BaseViewHolder.BaseInteractionListener() {
        @Override
        public void onItemClick(BaseViewModel data, View sharedElement) {
            // The presenter is looked up when the click happens, not when the listener is built,
            // so clicks reach whichever presenter the fragment holds at that moment.
            getPresenter().onItemClick(data, sharedElement);
        }
    };

    @Override
    public BaseRecyclerAdapter newAdapterInstance() {
        // Each adapter made here gets the same listener instance, so every row routes its clicks
        // through that one callback.
        return new ProfileAdapter(getContext(), listener);
    }

    @Override
    public void openChromeTab(String url) {
        // A new NavigationInteractor is created for each URL instead of reusing the one passed to
        // the presenter.
        new NavigationInteractor().openUrl(getContext(), url);
    }

    @Override
    public void showAcceptingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // "which" is the zero-based position of the tapped entry in the string array, and it is
        // passed on unchanged; for example, tapping the second entry sends 1.
        builder.setItems(R.array.profile_chat_options,
                (dialog, which) -> {
                    // Every choice callback checks the presenter, because it may be null by the
                    // time the user picks an option.
                    if (getPresenter() != null) {
                        getPresenter().onAcceptingDialogClick(which);
                    }
                });
        builder.setCancelable(true);
        builder.setTitle(R.string.select_status);
        // show() builds the dialog, displays it and returns it, and that returned dialog is kept
        // so onDestroyView can close it.
        dialog = builder.show();
    }

    @Override
    public void showBackgroundModeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(R.array.background_mode,
                (dialog, which) -> {
                    if (getPresenter() != null) {
                        getPresenter().onBackgroundMode(which);
                    }
                });
        builder.setCancelable(true);
        builder.setTitle(R.string.select_background_mode);
        dialog = builder.show();
    }

    @Override
    public void showInAppNotificationsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(R.array.in_app_notification_options,
                (dialog, which) -> {
                    if (getPresenter() != null) {
                        getPresenter().onInAppNotificationsSelected(which);
                    }
                });
        builder.setCancelable(true);
        builder.setTitle(R.string.select_in_app_notifications_mode);
        dialog = builder.show();
    }

    @Override
    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.logout_dialog_title);
        builder.setCancelable(true);
        builder.setMessage(R.string.logout_dialog_message);
        builder.setPositiveButton(android.R.string.yes,
                (dialog, which) -> {
                    if (getPresenter() != null) {
                        getPresenter().onLogout();
                    }
                    // The dismiss runs whether or not a presenter was found, so the dialog closes
                    // either way.
                    dialog.dismiss();
                });

        builder.setNegativeButton(android.R.string.no,
                (dialog, which) -> {
                    // Choosing no only closes the dialog, and the presenter is not told.
                    dialog.dismiss();
                });

        dialog = builder.show();
    }

    @Override
    public ProfilePresenterImpl initializePresenter() {
        // Each call builds fresh interactors, so none of them is shared with the ones created
        // elsewhere in this fragment.
        return new ProfilePresenterImpl(new ProfileInteractor(), new LoginInteractor(), new AnalyticsInteractor(), new NavigationInteractor());
    }

    @Override
    protected int getEmptyTextId() {
        // 0 is never a valid Android resource id, so no empty-list text resource is supplied.
        return 0;
    }

    @Override
    public void onDestroyView() {
        // Dismissing before the view goes away keeps the dialog from outliving it. The field is
        // then cleared so the fragment no longer refers to the dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroyView();
    }
}
