package com.quamelio.lc2.livechat4.ui.presenters;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.presenters.BaseConversationPresenterImpl;
import com.quamelio.lc2.compkit.viewmodels.CannedViewModel;
import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.foundation.api.TimeService;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.enums.ChatState;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.foundation.models.CannedEntryModel;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.foundation.rx.ReplySubject;
import com.quamelio.lc2.foundation.rx.schedulers.SchedulerHelper;
import com.quamelio.lc2.livechat2.ui.interactors.LoginInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NotificationInteractor;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.MessageViewModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.mappers.ConversationMapper;
import com.quamelio.lc2.livechat4.api.models.ContextModel;
import com.quamelio.lc2.livechat4.api.models.events.EntityDetailsEventModel;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4RequestRepoImpl;
import com.quamelio.lc2.livechat4.api.request.MessageSeenRequest;
import com.quamelio.lc2.livechat4.api.request.SendMessageRequest;
import com.quamelio.lc2.livechat4.api.request.SneakPeekRequest;
import com.quamelio.lc2.livechat4.ui.fragments.LC4ConversationFragmentImpl;
import com.quamelio.lc2.livechat4.ui.interactors.LC4ChatInteractor;
import com.quamelio.lc2.livechat4.ui.viewmodels.LC4MessageViewModel;
import com.quamelio.lc2.livechat4.ui.viewmodels.mappers.CannedEntryMapper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public class LC4ConversationPresenterImpl extends BaseConversationPresenterImpl<LC4ConversationFragmentImpl> implements LC4ConversationPresenter {
    private static final String LAST_MESSAGE_ID = "LAST_MESSAGE_ID";
    private static final String INITIAL_LOAD = "INITIAL_LOAD";
    private static final String INDICATOR_VISIBLE = "INDICATOR_VISIBLE";
    private static final String CLIENT_ICON_CAN_BE_VISIBLE = "CLIENT_ICON_CAN_BE_VISIBLE";


    private String conversationId;
    private String lastMessageId;
    private Pair<Integer, Integer> savedConfig;

    private Subscription windowConfigurationSubscription;
    private Subscription cannedResponseSubscription;
    private Subscription sneakPeekSenderSubscription;
    private Subscription loadSubscription;
    private Subscription sneakPeekReceiverSubscription;
    private Subscription userAndInternetStatusSubscription;
    private Subscription indicatorSubscription;
    private Subscription clientIconVisibilitySubscription;


    private Tuple<String, List<CannedEntryModel>> EMPTY_CANNED = new Tuple<>("", new ArrayList<>());
    private boolean initialLoad = true;
    private boolean isLoading;
    private final LC4ChatInteractor chatInteractor;
    private final LoginInteractor loginInteractor;
    private final NavigationInteractor navigationInteractor;
    private final NotificationInteractor notificationInteractor;
    private final ReplySubject<Boolean> indicatorSubject;
    private final ReplySubject<Boolean> clientIconVisibilitySubject;


    public LC4ConversationPresenterImpl(LC4ChatInteractor chatInteractor, LoginInteractor loginInteractor,
                                        NavigationInteractor navigationInteractor, NotificationInteractor notificationInteractor) {
        super();
        this.chatInteractor = chatInteractor;
        this.loginInteractor = loginInteractor;
        this.navigationInteractor = navigationInteractor;
        this.notificationInteractor = notificationInteractor;
        this.indicatorSubject = new ReplySubject<>(false);
        this.clientIconVisibilitySubject = new ReplySubject<>(false);
    }

    private boolean configChanged(Pair<Integer, Integer> newConfig) {
        boolean result = false;
        if (savedConfig == null) {
            result = true;
        } else if (!savedConfig.first.equals(newConfig.first) || !savedConfig.second.equals(newConfig.second)) {
            result = true;
        }
        savedConfig = newConfig;
        return result;
    }

    private Integer getSnackBarType(int loginStatus, int internetStatus) {
        if (internetStatus == 3 && loginStatus == 2) {
            return 4;
        } else if (internetStatus == 1 || loginStatus == 1 || internetStatus == 2) {
            return 2;
        }
        return 0;
    }

    private boolean isMessageBoxEnabled(Integer internetStatus) {
        return internetStatus == 3;
    }

    private void updateViewConfiguration() {
        getView().updateViewConfiguration();
    }

    @Override
    public void configurationChange(Pair<Integer, Integer> configuration) {
        if (isViewAvailable()) {
            if (configChanged(configuration)) {
                if (configuration.second == 3) {
                    indicatorSubject.changed(false);
                    clientIconVisibilitySubject.changed(false);
                    navigationInteractor.openLc4ClientDetails(conversationId);
                } else if (configuration.second == 2) {
                    if (configuration.first == 0) {
                        getView().setBackNavigation(true);
                        indicatorSubject.changed(true);
                        clientIconVisibilitySubject.changed(false);
                        navigationInteractor.openLc4ClientDetails(conversationId);
                    } else {
                        getView().setBackNavigation(false);
                        indicatorSubject.changed(false);
                        clientIconVisibilitySubject.changed(true);
                    }
                } else {
                    getView().setBackNavigation(true);
                    indicatorSubject.changed(true);
                    clientIconVisibilitySubject.changed(true);
                }
            } else {
                if (configuration.second == 2) {
                    if (configuration.first == 0) {
                        getView().setBackNavigation(true);
                    } else {
                        getView().setBackNavigation(false);
                    }
                } else {
                    getView().setBackNavigation(true);
                }
            }
        }
    }

    @Override
    public String getDetailsId() {
        return conversationId;
    }

    @Override
    public boolean isLoading() {
        return initialLoad || isLoading;
    }

    @Override
    public void onDeleteClick(BaseViewModel item) {
        if (item instanceof MessageViewModel) {
            LC4RequestRepoImpl.getInstance().remove(item.getId());
        }
    }

    @Override
    public void onLoad(Bundle arguments) {
        if (isViewAvailable()) {
            if (arguments.containsKey("extra_conversation_id")) {
                conversationId = arguments.getString("extra_conversation_id");
            }
            arguments.clear();
            updateViewConfiguration();
            removeSubscriptionFromLifeCycle(windowConfigurationSubscription);
            windowConfigurationSubscription = Observable.merge(
                    chatInteractor.getChat(conversationId),
                    chatInteractor.getChatUpdates()
                            .filter(contextModel -> contextModel.getId().equals(conversationId))
                            .debounce(300, TimeUnit.MILLISECONDS))
                    .map(contextModel -> contextModel.getVisitorName(LC4EntitiesRepoImpl.getInstance()))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BackPressureSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            if (isViewAvailable()) {
                                getView().setTitle(s);
                            }
                            super.onNext(s);
                        }
                    });
            addSubscriptionToLifeCycle(windowConfigurationSubscription);
            if (cannedResponseSubscription == null) {
                cannedResponseSubscription = textChangesSubject.debounce(300, TimeUnit.MILLISECONDS)
                        .map(cs -> {
                            boolean firstPart = false;
                            String secondPart = "";
                            if (cs.length() > 0) {
                                String message = cs.toString();
                                if (message.lastIndexOf("#") != -1) {
                                    firstPart = true;
                                    secondPart = message.substring(message.lastIndexOf("#")).replace("#", "");
                                }
                            }
                            return new Tuple<>(secondPart, firstPart);
                        })
                        .map(pairs -> {
                            if (pairs.getSecond()) {
                                return new Tuple<>(pairs.getFirst(), chatInteractor.getCannedEntries(pairs.getFirst()).toList().toBlocking().first());
                            }
                            return EMPTY_CANNED;
                        })
                        .map(CannedEntryMapper::map)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<List<CannedViewModel>>() {
                            @Override
                            public void onNext(List<CannedViewModel> cannedViewModels) {
                                if (isViewAvailable()) {
                                    getView().setCannedEntries(cannedViewModels);
                                }
                                super.onNext(cannedViewModels);
                            }
                        });
                addSubscriptionToLifeCycle(cannedResponseSubscription);
            }
            removeSubscriptionFromLifeCycle(sneakPeekSenderSubscription);
            sneakPeekSenderSubscription = textChangesSubject.throttleFirst(2L, TimeUnit.SECONDS)
                    .map(sequence -> new SneakPeekRequest(conversationId, sequence.toString()))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new BackPressureSubscriber<SneakPeekRequest>() {
                        @Override
                        public void onNext(SneakPeekRequest sneakPeek) {
                            SocketWrapperImpl.getInstance().send(sneakPeek);
                            super.onNext(sneakPeek);
                        }
                    });
            addSubscriptionToLifeCycle(sneakPeekSenderSubscription);
            if (loadSubscription == null) {
                loadSubscription = Observable.merge(Observable.merge(
                        chatInteractor.getChat(conversationId),
                        chatInteractor.getChatUpdates()
                                .filter(contextModel -> contextModel.getId().equals(conversationId))
                                .debounce(300, TimeUnit.MILLISECONDS))
                        .map(contextModel -> ConversationMapper.map(contextModel, null, LC4EntitiesRepoImpl.getInstance(), LC4ApplicationRepoImpl.getInstance())),
                        Observable.merge(chatInteractor.getMessageRequest(), chatInteractor.getMessageRequestUpdates())
                                .filter(pair -> pair.getSecond().getPayload().getContextId().equals(conversationId))
                                .map(sendMessageRequest -> ConversationMapper.map(sendMessageRequest, LC4ApplicationRepoImpl.getInstance()))
                ).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<List<Tuple<Integer, BaseViewModel>>>() {
                            @Override
                            public void onNext(List<Tuple<Integer, BaseViewModel>> items) {
                                if (isViewAvailable()) {
                                    BaseViewModel lastItemBeforeAdd = getView().getFirstItemOfType(LC4MessageViewModel.class);
                                    for (Tuple<Integer, BaseViewModel> item : items) {
                                        //add or update
                                        if (item.getFirst() == 0) {
                                            getView().addOrUpdate(item.getSecond());
                                        } else {
                                            getView().removeById(item.getSecond().getId());
                                        }
                                    }
                                    BaseViewModel lastItemAfterAdd = getView().getFirstItemOfType(LC4MessageViewModel.class);
                                    if (lastMessageChanged(lastItemAfterAdd, lastItemBeforeAdd)) {
                                        if (getView().getCurrentPosition() < 3 || ((lastItemAfterAdd != null) && ((MessageViewModel) lastItemAfterAdd).isMine())) {
                                            getView().scrollToTop();
                                            sendSeen();
                                        } else if (lastItemAfterAdd != null) {
                                            getView().showSnackBar(5);
                                        }
                                        if (lastItemAfterAdd != null && !((MessageViewModel) lastItemAfterAdd).isMine()) {
                                            notificationInteractor.playNewMessageSound();
                                        }
                                    }
                                    initialLoad = false;
                                }

                                super.onNext(items);
                            }
                        });
                addSubscriptionToLifeCycle(loadSubscription);
            }
            //sneak peek receiver
            removeSubscriptionFromLifeCycle(sneakPeekReceiverSubscription);
            sneakPeekReceiverSubscription = chatInteractor.getSneakPeekUpdates()
                    .filter(sneakPeek -> sneakPeek.getSecond().getContextId().equals(conversationId))
                    .map(ConversationMapper::mapSneakPeek)
                    .subscribeOn(SchedulerHelper.uiScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BackPressureSubscriber<Tuple<Integer, BaseViewModel>>() {
                        @Override
                        public void onNext(Tuple<Integer, BaseViewModel> sneakPeek) {
                            if (isViewAvailable() && sneakPeek != null) {
                                if (sneakPeek.getFirst() == 0) {
                                    getView().addOrUpdate(sneakPeek.getSecond());
                                    if (getView().getCurrentPosition() < 3) {
                                        getView().scrollToTop();
                                    }
                                } else {
                                    getView().removeById(sneakPeek.getSecond().getId());
                                }
                            }
                            super.onNext(sneakPeek);
                        }
                    });
            addSubscriptionToLifeCycle(sneakPeekReceiverSubscription);
            if (userAndInternetStatusSubscription == null) {
                userAndInternetStatusSubscription = Observable.combineLatest(loginInteractor.getLoginStatus(), loginInteractor.getInternetChanges(), Tuple::new)
                        .debounce(300, TimeUnit.MILLISECONDS)
                        .onBackpressureBuffer()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<Tuple<Integer, Integer>>() {
                            @Override
                            public void onNext(Tuple<Integer, Integer> statuses) {
                                if (isViewAvailable()) {
                                    if (!isTablet) {
                                        getView().showSnackBar(getSnackBarType(statuses.getFirst(), statuses.getSecond()));
                                    }
                                    getView().setMessageBoxEnabled(isMessageBoxEnabled(statuses.getSecond()));
                                }
                                super.onNext(statuses);
                            }
                        });
                addSubscriptionToLifeCycle(userAndInternetStatusSubscription);
            }
            if (indicatorSubscription == null) {
                indicatorSubscription = Observable.combineLatest(indicatorSubject.observe(),
                        Observable.merge(chatInteractor.getCurrentChats(), chatInteractor.getChatUpdates())
                                .debounce(300, TimeUnit.MILLISECONDS),
                        // chat changes only trigger a recount; the visibility flag is passed on
                        (visible, contextModel) -> visible)
                        .map(b -> new Tuple<>(b, chatInteractor.getCurrentChats().filter(contextModel -> !contextModel.getId().equals(conversationId)).toList().toBlocking().first()))
                        .map(listTuple -> {
                            int unreadCount = 0;
                            if (listTuple.getFirst()) {
                                for (ContextModel context : listTuple.getSecond()) {
                                    int currentUnread = context.getUnreadCount();
                                    if (currentUnread > 0) {
                                        Tuple<Integer, Long> state = context.getChatState(LC4EntitiesRepoImpl.getInstance(), LC4ApplicationRepoImpl.getInstance(), LC4RequestRepoImpl.getInstance());
                                        if (state.getFirst() == ChatState.MY_CHATS || state.getFirst() == ChatState.UNASSIGNED) {
                                            unreadCount += currentUnread;
                                        }
                                        if (unreadCount > 99) {
                                            break;
                                        }
                                    }
                                }
                            }
                            return unreadCount;
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<Integer>() {
                            @Override
                            public void onNext(Integer integer) {
                                if (isViewAvailable()) {
                                    getView().setIndicatorValue(integer);
                                }
                                super.onNext(integer);
                            }
                        });
                addSubscriptionToLifeCycle(indicatorSubscription);
            }
            if (clientIconVisibilitySubscription == null) {
                clientIconVisibilitySubscription = Observable.combineLatest(clientIconVisibilitySubject.observe(),
                        chatInteractor.getChat(conversationId).switchMap(ContextModel::getVisitorDetails),
                        (shouldBeVisible, details) -> {
                            if (shouldBeVisible) {
                                return details;
                            } else {
                                return null;
                            }
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<EntityDetailsEventModel>() {
                            @Override
                            public void onNext(EntityDetailsEventModel entityDetailsEventModel) {
                                if (isViewAvailable()) {
                                    getView().setClientDetailsIconVisibility(entityDetailsEventModel != null);
                                }
                                super.onNext(entityDetailsEventModel);
                            }
                        });
                addSubscriptionToLifeCycle(clientIconVisibilitySubscription);
            }
        }
        sendSeen();
    }

    @Override
    public void onLoadFromInstance(Bundle savedInstance) {
        super.onLoadFromInstance(savedInstance);
        conversationId = savedInstance.getString("extra_conversation_id");
        lastMessageId = savedInstance.getString(LAST_MESSAGE_ID);
        initialLoad = savedInstance.getBoolean(INITIAL_LOAD);
        indicatorSubject.changed(savedInstance.getBoolean(INDICATOR_VISIBLE));
        clientIconVisibilitySubject.changed(savedInstance.getBoolean(CLIENT_ICON_CAN_BE_VISIBLE));
        onLoad(new Bundle());
    }

    @Override
    public void onLoadMore() {
        if (initialLoad) {
            return;
        }
        String mostRecentId = getView().getOldestMessageId();
        if (!TextUtils.isEmpty(mostRecentId) && !mostRecentId.equals(lastMessageId)) {
            isLoading = true;
            lastMessageId = mostRecentId;
            chatInteractor.getChat(conversationId)
                    .map(contextModel -> ConversationMapper.map(contextModel, mostRecentId, LC4EntitiesRepoImpl.getInstance(), LC4ApplicationRepoImpl.getInstance()))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BackPressureSubscriber<List<Tuple<Integer, BaseViewModel>>>() {
                        @Override
                        public void onNext(List<Tuple<Integer, BaseViewModel>> items) {
                            if (isViewAvailable()) {
                                for (Tuple<Integer, BaseViewModel> item : items) {
                                    if (item.getFirst() == 0) {
                                        getView().addOrUpdate(item.getSecond());
                                    }
                                }
                                isLoading = false;
                            }
                            super.onNext(items);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed page can be asked for again.
                            isLoading = false;
                            lastMessageId = null;
                            super.onError(e);
                        }
                    });
        }
    }

    public void onProfileClick() {
        navigationInteractor.openLc4ClientDetails(conversationId);
    }

    @Override
    public void onRetryClick(BaseViewModel item) {
        if (item instanceof MessageViewModel) {
            LC4RequestRepoImpl.getInstance().get(item.getId())
                    .filter(request -> request != null)
                    .subscribe(request -> {
                        request.setStatus(0);
                        SocketWrapperImpl.getInstance().send(request);
                    });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstance) {
        super.onSaveInstanceState(savedInstance);
        savedInstance.putString("extra_conversation_id", conversationId);
        savedInstance.putString(LAST_MESSAGE_ID, lastMessageId);
        savedInstance.putBoolean(INITIAL_LOAD, initialLoad);
        savedInstance.putBoolean(CLIENT_ICON_CAN_BE_VISIBLE, clientIconVisibilitySubject.getValue());
        savedInstance.putBoolean(INDICATOR_VISIBLE, indicatorSubject.getValue());
    }

    @Override
    public void sendMessage(String message) {
        if (isViewAvailable()) {
            if (message.length() > 0) {

                getView().clearTextBox();
                LC4EntitiesRepoImpl.getInstance().getMe(LC4ApplicationRepoImpl.getInstance())
                        .switchMap(me -> {
                            SendMessageRequest request = new SendMessageRequest(conversationId, message, TimeService.getInstance().getCurrentTime(), me.getId(), me.getName());
                            SocketWrapperImpl.getInstance().send(new SneakPeekRequest(conversationId, ""));
                            return SocketWrapperImpl.getInstance().send(request);
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aVoid -> {
                        }, Logger::log);
            }
        }
    }

    @Override
    public void sendSeen() {
        String myId = LC4ApplicationRepoImpl.getInstance().getMineEntityId().toBlocking().first();
        chatInteractor.getChat(conversationId)
                .switchMap(contextModel -> contextModel.getUnreadMessages(LC4RequestRepoImpl.getInstance(), LC4ApplicationRepoImpl.getInstance()))
                .takeLast(1)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.newThread())
                .subscribe(chatEntry -> {
                    SocketWrapperImpl.getInstance().send(new MessageSeenRequest(chatEntry.getContextId(), chatEntry.getId(), TimeService.getInstance().getCurrentTime(), myId));
                }, Logger::log);
    }
}
