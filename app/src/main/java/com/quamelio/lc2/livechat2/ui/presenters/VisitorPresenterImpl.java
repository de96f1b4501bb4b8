/*
 * Presents a live list of visitors and routes taps on them to chat, supervision or invitation
 * actions. onLoad starts two Rx streams. One merges the initial visitor list with single-visitor
 * updates and adds or updates rows. The other receives full visitor lists and removes rows that
 * are no longer present. Both keep visitorsStates in step with the view, and updateHeaders turns
 * that map into per-state counts for the header; mapping runs on the computation scheduler, view
 * calls run on the main thread, and every stream is registered with the base lifecycle.
 */
package com.quamelio.lc2.livechat2.ui.presenters;

import android.os.Bundle;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.presenters.BaseListPresenterImpl;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.ui.fragments.VisitorFragmentImpl;
import com.quamelio.lc2.livechat2.ui.interactors.ChatInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.VisitorInteractor;
import com.quamelio.lc2.livechat2.ui.presenters.interfaces.VisitorPresenter;
import com.quamelio.lc2.livechat2.ui.viewmodels.mappers.VisitorMapper;
import com.quamelio.lc2.livechat2.ui.viewmodels.visitors.VisitorViewModel;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import rx.schedulers.Schedulers;

public class VisitorPresenterImpl extends BaseListPresenterImpl<VisitorFragmentImpl> implements VisitorPresenter {

    private final com.quamelio.lc2.livechat2.ui.interactors.VisitorInteractor visitorInteractor;
    private final NavigationInteractor navigationInteractor;
    private final ChatInteractor chatInteractor;

    /**
     * Maps each shown visitor id to its last known state. It is the source for header counts, for
     * the previous state passed to VisitorMapper and for the removal check. It is concurrent
     * because the refresh stream copies it on the computation scheduler while the main thread
     * writes it.
     */
    private final ConcurrentHashMap<String, Integer> visitorsStates;

    /**
     * Each field is non-null once its stream is started, so repeat calls of onLoad or onItemClick
     * do not subscribe twice; only superviseSubscription is set back to null when its stream ends.
     */
    private Subscription loadSubscription;
    private Subscription refreshSubscription;
    private Subscription superviseSubscription;

    public VisitorPresenterImpl(com.quamelio.lc2.livechat2.ui.interactors.VisitorInteractor visitorInteractor, NavigationInteractor navigationInteractor, ChatInteractor chatInteractor) {
        super();
        this.visitorInteractor = visitorInteractor;
        this.navigationInteractor = navigationInteractor;
        this.chatInteractor = chatInteractor;
        this.visitorsStates = new ConcurrentHashMap<>();
    }

    /**
     * Counts rows per state. The map lambda ignores its argument and walks visitorsStates as it is
     * when the computation thread runs, e.g. {a:1, b:1, c:0} becomes {1:2, 0:1}. The result
     * reaches the view on the main thread only if the view is still attached.
     */
    private void updateHeaders() {
        Observable.just(visitorsStates.keySet())
                .map(key -> {
                    HashMap<Integer, Integer> map = new HashMap<>();
                    for (String id : visitorsStates.keySet()) {
                        Integer counter = map.get(visitorsStates.get(id));
                        map.put(visitorsStates.get(id), counter == null ? 1 : counter + 1);
                    }
                    return map;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BackPressureSubscriber<HashMap<Integer, Integer>>() {
                    @Override
                    public void onNext(HashMap<Integer, Integer> map) {
                        if (isViewAvailable())
                            getView().setStateCounts(map);
                        super.onNext(map);
                    }
                });
    }

    /**
     * Synchronized on the presenter. A null model skips recording and only switches between the
     * empty and list display by the view's item count, which is how onLoad and row removals
     * refresh that display.
     */
    private synchronized void updateView(VisitorViewModel visitorViewModel) {
        if (isViewAvailable()) {
            if (visitorViewModel != null) {
                // Stored before updateHeaders so the recount can see this visitor's new state.
                visitorsStates.put(visitorViewModel.getId(), visitorViewModel.getState());
                updateHeaders();
                getView().addOrUpdate(visitorViewModel);
            }
            if (getView().getItemCount() == 0) {
                getView().showEmpty();
            } else {
                getView().showList();
            }
        }
    }

    @Override
    public void onDetailsClick(BaseViewModel model) {
        if (isViewAvailable()) {
            navigationInteractor.openUserDetails(getView().getContext(), model.getId());
        }
    }

    @Override
    public void onItemClick(BaseViewModel model) {
        if (isViewAvailable()) {
            VisitorViewModel visitorModel = (VisitorViewModel) model;
            // States not listed below, such as 3 or 8, match no case and the tap does nothing.
            switch (visitorModel.getState()) {
                case 1: // chatting or supervised
                case 2:
                    // Only one supervise request runs at a time: further taps are ignored until
                    // the current stream delivers a chat or fails and resets the field.
                    if (superviseSubscription == null) {
                        addSubscriptionToLifeCycle(superviseSubscription = chatInteractor.getLatestChatObservable(model.getId())
                                .switchMap(chatModel -> {
                                    // With no chat yet known for the visitor, a placeholder
                                    // ChatModel carrying only the visitor id is added to ChatsRepo
                                    // and supervision is requested by id. The stream then waits
                                    // for chat updates whose visitor id matches.
                                    if (chatModel == null) {
                                        ChatModel tmpChat = new ChatModel();
                                        tmpChat.setVisitorId(model.getId());
                                        ChatsRepo.INSTANCE.addChat(tmpChat);
                                        chatInteractor.superviseChat(model.getId());
                                        return chatInteractor.getChatUpdates()
                                                .filter(chat -> chat.getVisitorId().equals(model.getId()));
                                    }
                                    // An existing chat is supervised directly and emitted at once.
                                    chatInteractor.superviseChat(chatModel, model.getId());
                                    return Observable.just(chatModel);
                                })
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(chat -> {
                                    // Opens the supervise screen when the chat reports it is
                                    // supervised by me, otherwise the conversation screen; either
                                    // way the field is cleared so the next tap can start a new
                                    // request.
                                    if (chat.isSupervisedByMe()) {
                                        navigationInteractor.openSupervise(getView().getContext(), chat.getVisitorId());
                                    } else {
                                        navigationInteractor.openConversation(getView().getContext(), chat.getVisitorId());
                                    }
                                    removeSubscriptionFromLifeCycle(superviseSubscription);
                                    superviseSubscription = null;
                                }, throwable -> {
                                    // Failures are only logged; the field is reset so the row can
                                    // be tapped again.
                                    Logger.log(throwable);
                                    removeSubscriptionFromLifeCycle(superviseSubscription);
                                    superviseSubscription = null;
                                }));
                    }
                    break;
                case 4: // greeting states
                case 5:
                case 6:
                case 7:
                    visitorInteractor.sendInvitation(visitorModel.getId(), visitorModel.getName(), getView().getContext());
                    break;
                case 0: // online
                    visitorInteractor.startChat(model.getId());
                    break;
            }
        }
    }

    @Override
    public void onLoad(Bundle bundle) {
        if (isViewAvailable()) {
            // Refreshes the empty or list display straight away, before any stream delivers.
            updateView(null);
            if (loadSubscription == null) {
                // Initial visitors and later single-visitor updates share one path. Entries in
                // state 8 are dropped, and the mapper receives the state stored for that visitor,
                // or null for one not seen before.
                addSubscriptionToLifeCycle(loadSubscription = Observable.merge(visitorInteractor.getVisitors(), visitorInteractor.getVisitorUpdates())
                        .filter(visitorModel -> visitorModel != null && visitorModel.getState() != 8)
                        .map(visitorModel -> VisitorMapper.map(visitorModel, getView().getContext(), visitorsStates.get(visitorModel.getVisitorId())))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<VisitorViewModel>() {
                            @Override
                            public void onCompleted() {
                                // Only unregisters the stream; loadSubscription keeps its value,
                                // so later onLoad calls do not start it again.
                                removeSubscriptionFromLifeCycle(loadSubscription);
                            }

                            @Override
                            public void onNext(VisitorViewModel visitor) {
                                updateView(visitor);
                                super.onNext(visitor);
                            }
                        }));
            }
            if (refreshSubscription == null) {
                addSubscriptionToLifeCycle(refreshSubscription = visitorInteractor.getAllVisitorUpdates()
                        .map(visitors -> {
                            // Works on a copy: every id reported with a state other than 8 is
                            // struck out, leaving ids that are shown but absent from the new list
                            // or now in state 8. Example: shown {a, b, c}, update a:0, b:8 gives
                            // {b, c}, and both rows are removed.
                            ConcurrentHashMap<String, Integer> temp = new ConcurrentHashMap<>(visitorsStates);
                            for (VisitorModel visitor : visitors) {
                                if (visitor.getState() != 8)
                                    temp.remove(visitor.getVisitorId());
                            }
                            return temp;
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<ConcurrentHashMap<String, Integer>>() {
                            @Override
                            public void onNext(ConcurrentHashMap<String, Integer> map) {
                                // Captured before the loop; the empty/list switch and the header
                                // recount run only when at least one row was removed.
                                boolean updateHeaders = map.size() > 0;
                                for (String id : map.keySet()) {
                                    getView().removeById(id);
                                    visitorsStates.remove(id);
                                }
                                if (updateHeaders) {
                                    updateView(null);
                                    updateHeaders();
                                }
                                super.onNext(map);
                            }
                        }));
            }
        }
    }

    @Override
    public void onLoadFromInstance(Bundle bundle) {
        super.onLoadFromInstance(bundle);
        // Restoring state ends in the same path as a first load.
        onLoad(null);
    }

    @Override
    public void onRefresh() {
        // If both streams are already running, onLoad here only re-checks the empty or list
        // display.
        getView().scrollToTop();
        onLoad(null);
    }
}
