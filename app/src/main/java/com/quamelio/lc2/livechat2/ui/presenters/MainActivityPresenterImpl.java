/*
 * Keeps the main screen's tab badges and status snack bar up to date. The constructor builds three
 * tab configurations. onLoad hands them to the view and starts three Rx pipelines, each computed
 * on the computation scheduler and delivered on the main thread. The unread chat count goes to tab
 * 0, the queued visitor count goes to tab 1, and a snack bar type comes from getSnackBarType using
 * login status, connectivity and the current user.
 */
package com.quamelio.lc2.livechat2.ui.presenters;

import android.content.Intent;

import com.quamelio.lc2.compkit.presenters.BasePresenterImpl;
import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.ui.activities.interfaces.MainActivity;
import com.quamelio.lc2.livechat2.ui.interactors.AgentInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.ChatInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.LoginInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.VisitorInteractor;
import com.quamelio.lc2.livechat2.ui.presenters.interfaces.MainActivityPresenter;
import com.quamelio.lc2.livechat2.ui.viewmodels.TabsConfiguration;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public class MainActivityPresenterImpl extends BasePresenterImpl<MainActivity> implements MainActivityPresenter {


    private final ChatInteractor chatInteractor;
    private final VisitorInteractor visitorInteractor;
    private final NavigationInteractor navigationInteractor;
    private final LoginInteractor loginInteractor;
    private final AgentInteractor agentInteractor;
    /**
     * Each pipeline's Subscription is kept so that a later onLoad can remove the previous one from
     * the lifecycle before registering its replacement.
     */
    private Subscription updateCountSubscription;
    private Subscription updateQueuedVisitorsSubscription;

    private ArrayList<TabsConfiguration> tabs;
    private Subscription userAndInternetStatusSubscription;

    /**
     * Tab positions 0, 1 and 2 match the indexes used by updateCount and onScrolled; only
     * positions 0 and 1 receive counts from onLoad.
     */
    public MainActivityPresenterImpl(ChatInteractor chatInteractor, VisitorInteractor visitorInteractor, NavigationInteractor navigationInteractor, LoginInteractor loginInteractor, AgentInteractor agentInteractor) {
        this.chatInteractor = chatInteractor;
        this.visitorInteractor = visitorInteractor;
        this.navigationInteractor = navigationInteractor;
        this.loginInteractor = loginInteractor;
        this.agentInteractor = agentInteractor;
        tabs = new ArrayList<>();
        tabs.add(new TabsConfiguration(0));
        tabs.add(new TabsConfiguration(1));
        tabs.add(new TabsConfiguration(2));
    }

    @Override
    public void onLoad(Intent intent) {
        if (isViewAvailable()) {
            getView().setupTabs(tabs);
            removeSubscriptionFromLifeCycle(updateCountSubscription);
            // combineLatest emits only after both the chat source and the login status have
            // emitted. Its combiner ignores both values and returns TRUE, so each chat update or
            // status change only triggers a fresh unread-count query. Observable.just supplies the
            // current chats at once, so a count appears without waiting for an update. Triggers
            // within 300 ms collapse into one query, and switchMap drops a query still running
            // when the next trigger arrives.
            addSubscriptionToLifeCycle(updateCountSubscription = Observable.combineLatest(
                    Observable.merge(Observable.just(chatInteractor.getCurrentChats()), chatInteractor.getChatUpdates())
                    , loginInteractor.getLoginStatus(), (listObservable, status) -> Boolean.TRUE).debounce(300, TimeUnit.MILLISECONDS)
                    .switchMap((b) -> chatInteractor.getUnReadMessageCount())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BackPressureSubscriber<Integer>() {
                        @Override
                        public void onNext(Integer integer) {
                            // The view can detach between subscription and emission, so it is
                            // checked again on every value.
                            if (isViewAvailable()) {
                                getView().updateCount(0, integer);
                            }
                            super.onNext(integer);
                        }
                    }));

            removeSubscriptionFromLifeCycle(updateQueuedVisitorsSubscription);
            // Initial visitors and later visitor updates share one debounced stream; the emitted
            // value is ignored and replaced by a fresh queued-count query.
            addSubscriptionToLifeCycle(updateQueuedVisitorsSubscription = Observable.merge(visitorInteractor.getVisitors()
                    , visitorInteractor.getVisitorUpdates()).debounce(300, TimeUnit.MILLISECONDS)
                    .switchMap((visitorModel) -> visitorInteractor.getQueuedVisitorsCount())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BackPressureSubscriber<Integer>() {
                        @Override
                        public void onNext(Integer integer) {
                            if (isViewAvailable()) {
                                getView().updateCount(1, integer);
                            }
                            super.onNext(integer);
                        }
                    }));


            removeSubscriptionFromLifeCycle(userAndInternetStatusSubscription);
            // Login status and connectivity are each debounced on their own. The current user is
            // merged with its changes, and only the changes are debounced, so the first profile
            // passes straight through. onBackpressureBuffer keeps every snack bar type rather than
            // dropping values when the main thread falls behind.
            addSubscriptionToLifeCycle(userAndInternetStatusSubscription = Observable.combineLatest(loginInteractor.getLoginStatus().debounce(300, TimeUnit.MILLISECONDS)
                    , loginInteractor.getInternetChanges().debounce(300, TimeUnit.MILLISECONDS)
                    , Observable.merge(agentInteractor.getCurrentUser(), agentInteractor.getCurrentUserChanges().debounce(300, TimeUnit.MILLISECONDS))
                    , (status, internetState, profileModels) -> getSnackBarType(status, profileModels, internetState)).onBackpressureBuffer()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BackPressureSubscriber<Integer>() {
                        @Override
                        public void onNext(Integer integer) {
                            if (isViewAvailable()) {
                                getView().showSnackBar(integer);
                            }
                            super.onNext(integer);
                        }
                    }));


            getView().resolveIntent(intent);
        }
    }

    // Maps the user status and connectivity state to the snack bar type to show (0 = none)
    private Integer getSnackBarType(int status, MyProfileRepo profileModels, int internetState) {
        Logger.logDebug("userStatus:" + status + " connectivity:" + internetState);
        // The checks run in order. A connected, logged-in user gets 1 when not accepting chats and
        // 0 otherwise. Reconnecting or LOGGING gives 2. Disconnected gives 3, or 8 when the socket
        // wrapper reports a detailed internal error cause. Connected with any other status returns
        // 0.
        if (internetState == SocketWrapperImpl.SocketState.CONNECTED && status == ApplicationStatusRepo.UserState.LOGGED_IN) {
            if (!profileModels.isAcceptingChats()) {
                return 1;
            }
        } else if (internetState == SocketWrapperImpl.SocketState.RECONNECTING || (status == ApplicationStatusRepo.UserState.LOGGING)) {
            return 2;
        } else if (internetState == SocketWrapperImpl.SocketState.DISCONNECTED) {
            if (SocketWrapperImpl.getInstance().getDetailedInternalErrorCause() == null) {
                return 3;
            } else {
                return 8;
            }
        }
        return 0;
    }

    @Override
    public void onScrolled(int previousIndex) {
        // previousIndex indexes the three tabs, so it must be 0 to 2.
        if (getView() != null) {
            getView().updateMenu(tabs.get(previousIndex));
            tabs.get(previousIndex).clearNotifications(previousIndex);
            getView().setToolbarTitle(tabs.get(previousIndex).getTitleId());
        }
    }

    @Override
    public void openConversation(String chatId) {
        navigationInteractor.openConversation(getView().getContext(), chatId);
    }

    @Override
    public void startAcceptingChats() {
        agentInteractor.setAcceptingChats(0);
    }
}
