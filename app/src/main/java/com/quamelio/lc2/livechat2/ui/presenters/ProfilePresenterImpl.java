/*
 * Drives the profile options list by mapping the profile settings into list view models and
 * pushing each one into the view. A debounced settings-update stream runs the mapping again
 * whenever settings change. Taps on option rows are routed by string id to dialogs, ticket
 * creation, the support chat, the libraries screen or the dashboard. The dialog callbacks pass the
 * user's choice to the interactors or repos. The loadSubscription and updateSubscription fields
 * keep repeated onLoad calls from starting a stream twice. Opening the dashboard first requests a
 * login ticket and falls back to an empty ticket if that request fails.
 */
package com.quamelio.lc2.livechat2.ui.presenters;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.presenters.BaseListPresenterImpl;
import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.foundation.api.repo.ApplicationRepoImpl;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.responses.RegisterTicketResponse;
import com.quamelio.lc2.livechat2.api.retrofit.LiveChatClient;
import com.quamelio.lc2.livechat2.ui.fragments.ProfileFragmentImpl;
import com.quamelio.lc2.livechat2.ui.interactors.AnalyticsInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.LoginInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.ProfileInteractor;
import com.quamelio.lc2.livechat2.ui.presenters.interfaces.ProfilePresenter;
import com.quamelio.lc2.livechat2.ui.viewmodels.mappers.ProfileMapper;
import com.quamelio.lc2.livechat2.ui.viewmodels.profile.ProfileOptionViewModel;
import com.livechatinc.inappchat.ChatWindowActivity;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public class ProfilePresenterImpl extends BaseListPresenterImpl<ProfileFragmentImpl> implements ProfilePresenter {

    private final ProfileInteractor profileInteractor;
    private final LoginInteractor loginInteractor;
    private final AnalyticsInteractor analyticsInteractor;
    private final NavigationInteractor navigationInteractor;
    private Subscription updateSubscription;
    private Subscription loadSubscription;

    public ProfilePresenterImpl(ProfileInteractor profileInteractor, LoginInteractor loginInteractor, AnalyticsInteractor analyticsInteractor, NavigationInteractor navigationInteractor) {
        this.profileInteractor = profileInteractor;
        this.loginInteractor = loginInteractor;
        this.analyticsInteractor = analyticsInteractor;
        this.navigationInteractor = navigationInteractor;
    }


    /**
     * This is a no-op, because rows are handled by the two-argument overload, which also receives
     * the tapped view and needs its Context.
     */
    @Override
    public void onItemClick(BaseViewModel baseViewModel) {
    }

    @Override
    public void onItemClick(BaseViewModel baseViewModel, View sender) {
        // Only ProfileOptionViewModel rows react, and their ids are compared as the strings "1" to
        // "8". An id without a branch is silently ignored.
        if (isViewAvailable() && baseViewModel instanceof ProfileOptionViewModel) {
            if (baseViewModel.getId().equals("1")) {
                getView().showAcceptingDialog();
            } else if (baseViewModel.getId().equals("3")) {
                profileInteractor.createTicket();
            } else if (baseViewModel.getId().equals("8")) {
                getView().showLogoutDialog();
            } else if (baseViewModel.getId().equals("4")) {
                getView().showBackgroundModeDialog();
            } else if (baseViewModel.getId().equals("6")) {
                // The chat activity is started from the sender's Context, with licence and group
                // extras given as literals.
                Intent intent = new Intent(sender.getContext(), ChatWindowActivity.class);
                intent.putExtra("KEY_LICENCE_NUMBER", "YOUR_LICENCE_NUMBER");
                intent.putExtra("KEY_GROUP_ID", "88");
                sender.getContext().startActivity(intent);
                // Once the settings arrive, the license is reported to analytics as the start of a
                // support chat. An error from the settings stream is swallowed, so it neither
                // shows anything nor crashes.
                profileInteractor.getSettings().subscribe((p) -> {
                    Map customVariables = new HashMap<>();
                    customVariables.put("avatar", p.getAvatarPath());
                    customVariables.put("name", p.getName());
                    customVariables.put("license", p.getLicense());
                    customVariables.put("licenseType", p.getLicenseType());
                    customVariables.put("email", p.getLogin());

                    analyticsInteractor.supportChatStarted(p.getLicense());
                }, (e) -> {
                });
            } else if (baseViewModel.getId().equals("7")) {
                navigationInteractor.openLibrariesScreen(sender.getContext());
            } else if (baseViewModel.getId().equals("5")) {
                onDashboardClicked();
            } else if (baseViewModel.getId().equals("2")) {
                getView().showInAppNotificationsDialog();
            }
        }
    }

    /**
     * Progress is shown at once. The ticket request runs on the io scheduler and its result is
     * observed on the main thread. Both outcomes open the dashboard and hide the progress, with an
     * empty ticket on error. If the view is gone by then, nothing happens.
     */
    private void onDashboardClicked() {
        getView().showProgress(true);
        addSubscriptionToLifeCycle(LiveChatClient.INSTANCE.registerTicket().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<RegisterTicketResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (isViewAvailable()) {
                    openDashboard("");
                    getView().showProgress(false);
                }
            }

            @Override
            public void onNext(RegisterTicketResponse ticketResponse) {
                if (isViewAvailable()) {
                    openDashboard(ticketResponse.getLoginTicket());
                    getView().showProgress(false);
                }
            }
        }));

    }

    private void openDashboard(String ticket) {
        getView().openChromeTab(constructDashboardUrl(ticket));
    }

    /**
     * The dashboard base URL from MyProfileRepo gets four query parameters in this order: ticket,
     * utm_source, utm_medium and utm_campaign. Uri.Builder encodes the values. An empty ticket
     * still produces "ticket=" with no value.
     */
    private String constructDashboardUrl(String ticket) {
        return Uri.parse(MyProfileRepo.INSTANCE.getDashboardUrl())
                .buildUpon()
                .appendQueryParameter("ticket", ticket)
                .appendQueryParameter("utm_source", "android_app")
                .appendQueryParameter("utm_medium", "referral")
                .appendQueryParameter("utm_campaign", "see_the_live_data")
                .build()
                .toString();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoad(Bundle bundle) {
        if (isViewAvailable()) {
            // update() stores its subscription in loadSubscription, and completion only removes
            // that subscription from the lifecycle without clearing the field. Later onLoad calls
            // therefore skip this initial load and rely on the update stream instead.
            if (loadSubscription == null) {
                update();
            }
            if (updateSubscription == null) {
                // The debounce collapses bursts of updates. For example, changes at 0, 200 and 400
                // ms lead to a single update() about 500 ms after the last one, at roughly 900 ms.
                addSubscriptionToLifeCycle(updateSubscription = profileInteractor.getSettingsUpdate().debounce(500, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<MyProfileRepo>() {
                            @Override
                            public void onNext(MyProfileRepo myProfileRepo) {
                                // Each settings change runs a fresh settings-to-view-model
                                // mapping, which overwrites loadSubscription with the new
                                // subscription.
                                update();
                                super.onNext(myProfileRepo);
                            }
                        }));
            }
        }
    }

    @Override
    public void onLoadFromInstance(Bundle state) {
        super.onLoadFromInstance(state);
        // Restoring from saved state goes through the normal load, and the bundle is ignored by
        // onLoad.
        onLoad(null);
    }

    private void update() {
        // The mapping to view models runs on the computation scheduler and the results are
        // delivered on the main thread. Each model goes through addOrUpdate instead of the whole
        // list being replaced.
        addSubscriptionToLifeCycle(loadSubscription = profileInteractor.getSettings().map((p) -> ProfileMapper.map(p, getView().getContext())).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BackPressureSubscriber<List<BaseViewModel>>() {
                    @Override
                    public void onCompleted() {
                        // The finished subscription is dropped from the lifecycle on both
                        // completion and error, so it is not kept around.
                        removeSubscriptionFromLifeCycle(loadSubscription);
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeSubscriptionFromLifeCycle(loadSubscription);
                        super.onError(e);
                    }

                    @Override
                    public void onNext(List<BaseViewModel> list) {
                        if (isViewAvailable()) {
                            for (BaseViewModel model : list) {
                                getView().addOrUpdate(model);
                            }
                        }
                        super.onNext(list);
                    }
                }));
    }

    @Override
    public void onAcceptingDialogClick(int userStatus) {
        profileInteractor.setAcceptingChats(userStatus);

    }

    @Override
    public void onInAppNotificationsSelected(int mode) {
        profileInteractor.setInAppNotificationsMode(mode);
    }

    @Override
    public void onLogout() {
        // Logout runs only when the socket is CONNECTED and the user is LOGGED_IN. Otherwise a
        // short toast is shown and nothing is logged out. Analytics records the logout before the
        // logout call itself.
        if (ApplicationStatusRepo.INSTANCE.getSocketState() == SocketWrapperImpl.SocketState.CONNECTED && ApplicationStatusRepo.INSTANCE.getCurrentUserState() == ApplicationStatusRepo.UserState.LOGGED_IN) {
            analyticsInteractor.logout();
            loginInteractor.logOut();
        } else {
            Toast.makeText(getView().getContext(), R.string.unable_to_logout_while_disconnected, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackgroundMode(int mode) {
        // A mode of 0 sets background mode to true, and any other value sets it to false. The list
        // is then remapped so the shown option reflects the new setting.
        ApplicationRepoImpl.getInstance().setIsBackground(mode == 0);
        update();
    }
}
