/*
 * Drives the conversation screen for one visitor and the chat that is that visitor's latest.
 * onLoad sets up three long-lived Rx streams: chat history plus live updates turned into
 * add/remove diffs for the message list, debounced typing turned into canned-response suggestions,
 * and chat, internet, login and visitor changes combined into menu, title, snack bar and input-box
 * state. Each stream does its work on a background thread and touches the view on the main thread,
 * and only while the view is available. One-shot actions such as sending, leaving, banning,
 * stopping, paging back through older history and navigation all look up the latest chat by the
 * stored visitorId. That means visitorId must be set by onLoad or onLoadFromInstance before any of
 * them run.
 */
package com.quamelio.lc2.livechat2.ui.presenters;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.presenters.BaseConversationPresenterImpl;
import com.quamelio.lc2.compkit.viewmodels.CannedViewModel;
import com.quamelio.lc2.compkit.viewmodels.SneakPeekViewModel;
import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.foundation.api.TimeService;
import com.quamelio.lc2.foundation.api.TransportService;
import com.quamelio.lc2.foundation.containers.Quadruple;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.foundation.models.CannedEntryModel;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.livechat2.api.model.chat.ChatMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.api.requests.SayToGroupRequest;
import com.quamelio.lc2.livechat2.api.retrofit.LiveChatClient;
import com.quamelio.lc2.livechat2.ui.fragments.ConversationFragmentImpl;
import com.quamelio.lc2.livechat2.ui.interactors.AnalyticsInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.ChatInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.LoginInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NotificationInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.VisitorInteractor;
import com.quamelio.lc2.livechat2.ui.presenters.interfaces.ConversationPresenter;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.MessageViewModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.mappers.ConversationMapper;
import com.quamelio.lc2.livechat4.ui.viewmodels.mappers.CannedEntryMapper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConversationPresenterImpl extends BaseConversationPresenterImpl<ConversationFragmentImpl> implements ConversationPresenter {

    private final ChatInteractor chatInteractor;
    private final NotificationInteractor notificationInteractor;
    private final NavigationInteractor navigationInteractor;
    private final AnalyticsInteractor analyticsInteractor;
    private final VisitorInteractor visitorInteractor;
    private final LoginInteractor loginInteractor;
    /**
     * Visitor whose conversation is shown; every chat lookup, unread clear and navigation call is
     * keyed by it.
     */
    private String visitorId;
    /**
     * A null subscription field means that stream has not been started yet; onLoad checks these so
     * that calling it again does not subscribe twice.
     */
    private Subscription updateMenuSubscription;
    private Subscription loadSubscription;
    private Subscription cannedResponseSubscription;
    private Subscription sendMessageSubscription;
    /**
     * Value used for the canned stream when the text has no '#', so it needs no repository lookup.
     */
    private Tuple<String, List<CannedEntryModel>> EMPTY_CANNED = new Tuple<>("", new ArrayList<>());
    /**
     * Paging window for older history in epoch milliseconds; both at 0 means no page has been
     * requested yet.
     */
    private long dateFrom;
    private long dateTo;
    /**
     * Non-null while an older-history request is running; it blocks overlapping requests and
     * drives isLoading.
     */
    private Subscription loadMoreSubscription;
    /**
     * Once set, onLoadMore stops issuing history requests for the life of this presenter.
     */
    private boolean noMoreHistory;

    public ConversationPresenterImpl(ChatInteractor chatInteractor, NotificationInteractor notificationInteractor, NavigationInteractor navigationInteractor, AnalyticsInteractor analyticsInteractor, VisitorInteractor visitorInteractor, LoginInteractor loginInteractor) {
        this.chatInteractor = chatInteractor;
        this.notificationInteractor = notificationInteractor;
        this.navigationInteractor = navigationInteractor;
        this.analyticsInteractor = analyticsInteractor;
        this.visitorInteractor = visitorInteractor;
        this.loginInteractor = loginInteractor;
    }

    /**
     * Restores the supervise layout flag and the visitor id written by onSaveInstanceState, under
     * the same keys. It then calls onLoad with an empty bundle, so onLoad keeps the restored
     * visitorId instead of reading one from arguments.
     */
    @Override
    public void onLoadFromInstance(Bundle savedInstanceState) {
        super.onLoadFromInstance(savedInstanceState);
        getView().updateLayout(savedInstanceState.getBoolean("extra_supervise"));
        this.visitorId = savedInstanceState.getString("extra_visitor_id");
        onLoad(new Bundle());
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putBoolean("extra_supervise", getView().isSuperVised());
        state.putString("extra_visitor_id", visitorId);
    }

    /**
     * Reaching the newest end of the list means the visitor's messages are seen, so the unread
     * count is cleared.
     */
    @Override
    public void onScrolledToBeginning() {
        super.onScrolledToBeginning();
        chatInteractor.clearUnread(visitorId);
    }

    /**
     * The visitor id in args is consumed and args is cleared, so a later call with the same bundle
     * keeps the current visitorId. The one-shot latest-chat lookup closes the screen when the
     * visitor has no chat.
     */
    @Override
    public void onLoad(Bundle args) {
        if (isViewAvailable()) {
            if (args.containsKey("extra_visitor_id")) {
                visitorId = args.getString("extra_visitor_id");
            }
            args.clear();

            chatInteractor.getLatestChatObservable(visitorId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> {
                        if (model == null && isViewAvailable()) {
                            getView().onBackPressed();
                        }
                    }, Logger::log);

            notificationInteractor.clearMessagesNotification();
            chatInteractor.clearUnread(visitorId);

            // History and live updates are merged into one stream. Updates for other visitors are
            // dropped by comparing visitor ids. ConversationMapper turns each model into a list of
            // (operation, view model) pairs for the adapter.
            if (loadSubscription == null) {
                addSubscriptionToLifeCycle(loadSubscription = Observable.merge(chatInteractor.getAllChat(visitorId), chatInteractor.getChatUpdates().filter(model -> model.getVisitorId().equals(visitorId)))
                        .map(ConversationMapper::map)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<List<Tuple<Integer, BaseViewModel>>>() {
                            @Override
                            public void onCompleted() {
                                // Drops the finished subscription from the lifecycle set; the
                                // field itself stays non-null, so the stream is not recreated.
                                removeSubscriptionFromLifeCycle(loadSubscription);
                                super.onCompleted();
                            }

                            @Override
                            public void onNext(List<Tuple<Integer, BaseViewModel>> tuples) {
                                if (isViewAvailable()) {
                                    BaseViewModel lastMessageBeforeDiff = getView().getFirstItemOfType(MessageViewModel.class);
                                    for (Tuple<Integer, BaseViewModel> tuple : tuples) {
                                        if (tuple.getFirst() == 0) {
                                            getView().addOrUpdate(tuple.getSecond());
                                        } else {
                                            getView().removeById(tuple.getSecond().getId());
                                        }

                                    }

                                    BaseViewModel lastMessageAfterDiff = getView().getFirstItemOfType(MessageViewModel.class);
                                    BaseViewModel sneakPeek = getView().getFirstItemOfType(SneakPeekViewModel.class);

                                    if (lastMessageChanged(lastMessageAfterDiff, lastMessageBeforeDiff)) {
                                        // A changed newest message scrolls to the top and clears
                                        // unread if the list is within 3 positions of the top or
                                        // the message is the agent's own. Otherwise snack bar type
                                        // 5 is shown. For example, at position 10 a visitor
                                        // message gives a snack bar, while an own message still
                                        // scrolls.
                                        if (getView().getCurrentPosition() < 3 || (lastMessageAfterDiff != null && ((MessageViewModel) lastMessageAfterDiff).isMine())) {
                                            getView().scrollToTop();
                                            chatInteractor.clearUnread(visitorId);
                                        } else if (lastMessageAfterDiff != null) {
                                            getView().showSnackBar(5);
                                        }
                                    }

                                    // A sneak-peek item also pulls the list to the top, but only
                                    // when the user is already near it (position below 3).
                                    if (sneakPeek != null && getView().getCurrentPosition() < 3) {
                                        getView().scrollToTop();
                                    }
                                }
                                super.onNext(tuples);
                            }
                        }));
            }

            if (cannedResponseSubscription == null) {
                // Typing is debounced by 300 ms, so only a pause in typing triggers a lookup.
                addSubscriptionToLifeCycle(cannedResponseSubscription = textChangesSubject
                        .debounce(300, TimeUnit.MILLISECONDS)
                        // text after the last '#' is used as the canned response search tag
                        .map(charSequence -> {
                                    // For example, "hi #gre" yields the tag "gre", and "a#b#c"
                                    // yields "c". A text ending in '#' yields an empty tag but
                                    // still counts as a trigger.
                                    boolean rightTrigger = false;
                                    String searchTag = "";
                                    if (charSequence.length() > 0) {
                                        String messageText = charSequence.toString();
                                        if (messageText.lastIndexOf("#") != -1) {
                                            rightTrigger = true;
                                            searchTag = messageText.substring(messageText.lastIndexOf("#")).replace("#", "");
                                        }
                                    }
                                    return new Tuple<>(searchTag, rightTrigger);
                                }
                        )
                        .map(tuple -> {
                                    if (tuple.getSecond()) {
                                        // Blocks the emitting background thread until every canned
                                        // entry matching the tag has been collected into one list.
                                        // This runs before observeOn, so the main thread is not
                                        // held.
                                        return new Tuple<>(tuple.getFirst(), chatInteractor.getCannedEntries(tuple.getFirst()).toList().toBlocking().single());
                                    } else {
                                        return EMPTY_CANNED;
                                    }
                                }
                        )
                        .map(CannedEntryMapper::map)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<List<CannedViewModel>>() {
                            @Override
                            public void onNext(List<CannedViewModel> cannedEntryModels) {
                                if (isViewAvailable()) {
                                    getView().setCannedEntries(cannedEntryModels);
                                }
                                super.onNext(cannedEntryModels);
                            }
                        })
                );
            }

            if (updateMenuSubscription == null) {
                // combineLatest emits only after all four sources have produced a value, then
                // again on any change. The filter keeps only chat models that belong to this
                // visitor and equal its current latest chat. Internet and login changes are
                // debounced by 300 ms so short flickers do not redraw the menu.
                addSubscriptionToLifeCycle(updateMenuSubscription = Observable.combineLatest(Observable.merge(chatInteractor.getLatestChatObservable(visitorId), chatInteractor.getChatUpdates())
                                .filter(model -> model != null && model.getVisitorId().equals(visitorId) && model.equals(chatInteractor.getLatestChat(visitorId))),
                        loginInteractor.getInternetChanges().debounce(300, TimeUnit.MILLISECONDS),
                        loginInteractor.getLoginStatus().debounce(300, TimeUnit.MILLISECONDS),
                        visitorInteractor.getVisitor(visitorId), Quadruple::new)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<Quadruple<ChatModel, Integer, Integer, VisitorModel>>() {
                            @Override
                            public void onCompleted() {
                                removeSubscriptionFromLifeCycle(updateMenuSubscription);
                            }

                            @Override
                            public void onNext(Quadruple<ChatModel, Integer, Integer, VisitorModel> chatModelIntegerQuadruple) {
                                if (isViewAvailable() && chatModelIntegerQuadruple.isOk()) {
                                    getView().updateMenu(chatModelIntegerQuadruple.getFirst());
                                    // The title uses only the first space-separated word of the
                                    // visitor name; for example, "Guest 42" gives "Guest". The
                                    // title string picked depends on whether the chat is
                                    // supervised by me.
                                    getView().setTitle(chatModelIntegerQuadruple.getFirst().isSupervisedByMe() ? getView().getString(R.string.supervising_of, chatModelIntegerQuadruple.getFourth().getVisitorName().split(" ")[0]) : getView().getString(R.string.chat_with, chatModelIntegerQuadruple.getFourth().getVisitorName().split(" ")[0]));
                                    getView().updateLayout(chatModelIntegerQuadruple.getFirst().isSupervisedByMe());
                                    // A type 5 snack bar, the new-message notice, is not replaced
                                    // by a connection snack bar, and tablets never get one from
                                    // here.
                                    if (getView().getCurrentSnackBarType() != 5 && !isTablet) {
                                        getView().showSnackBar(getSnackBarType(chatModelIntegerQuadruple.getThird(), chatModelIntegerQuadruple.getSecond()));
                                    }
                                    // The input box is enabled only when the internet state is 3
                                    // and the chat is open.
                                    getView().setMessageBoxEnabled(isMessageBoxEnabled(chatModelIntegerQuadruple.getSecond(), chatModelIntegerQuadruple.getFirst()));
                                }
                                super.onNext(chatModelIntegerQuadruple);
                            }
                        }));
            }
        }

    }

    /**
     * Passes the chat's closed flag along with the ban. It records analytics and closes the view
     * only when a latest chat exists.
     */
    @Override
    public void banVisitor() {
        chatInteractor.getLatestChatObservable(visitorId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model != null) {
                        chatInteractor.banVisitor(visitorId, model.isClosed());
                        analyticsInteractor.visitorBanned();
                        getView().finish();
                    }
                }, Logger::log);
    }

    /**
     * True while an older-history page request is running.
     */
    @Override
    public boolean isLoading() {
        return loadMoreSubscription != null;
    }

    /**
     * zip pairs the visitor with the latest chat. The agent leaves only if the chat is open and it
     * has at least two agents or is supervised by me. In that case both repositories are told the
     * models changed. The view finishes whether or not the lambda returned true.
     */
    @Override
    public void leaveChat() {
        Observable.zip(visitorInteractor.getVisitor(visitorId), chatInteractor.getLatestChatObservable(visitorId), (visitorModel, chatModel) -> {
            if (!chatModel.isClosed() && (chatModel.getAgents().size() >= 2 || chatModel.isSupervisedByMe())) {
                chatInteractor.leaveChat(chatModel.getChatRoom());
                ChatsRepo.INSTANCE.changed(chatModel);
                VisitorsRepo.INSTANCE.changed(visitorModel);
                return true;
            } else {
                return false;
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> getView().finish(), Logger::log);
    }

    /**
     * Merges the chosen canned text into the current message. "hi" becomes "hi " plus the
     * response. For "hi #", a pick made without Enter replaces the '#' with the response, while a
     * pick made by Enter leaves the text unchanged. Empty text becomes just the response.
     */
    @Override
    public void onCannedResponseChosen(Intent data, String previousText) {
        if (isViewAvailable() && data != null) {
            boolean isByEnterHit = data.getBooleanExtra("byEnter", false);
            String cannedResponse = data.getExtras().getString("result");
            int backLen = previousText.length();
            if (backLen > 0) {
                if (previousText.charAt(backLen - 1) != '#') {
                    getView().setMessage(previousText + " " + cannedResponse);
                } else if (!isByEnterHit) {
                    getView().setMessage(previousText.substring(0, backLen - 1) + cannedResponse);
                }
            } else {
                getView().setMessage(cannedResponse);
            }
        }
    }

    /**
     * Jumping to new messages counts as reading them, so unread is cleared after the base
     * handling.
     */
    @Override
    public void onNewMessageScroll() {
        super.onNewMessageScroll();
        chatInteractor.clearUnread(visitorId);
    }

    /**
     * Each call moves a 30-day window (2,592,000,000 ms) back in time. For a first message at time
     * T, the first request covers T minus 30 days to T, and the next covers T minus 60 days to T
     * minus 30 days. Closed or missing chats produce no request.
     */
    @Override
    public void onLoadMore() {
        if (isViewAvailable() && loadMoreSubscription == null && !noMoreHistory) {
            addSubscriptionToLifeCycle(loadMoreSubscription = chatInteractor.getLatestChatObservable(visitorId)
                    .filter(model -> model != null)
                    .filter(model -> !model.isClosed())
                    .switchMap(model -> {
                        if (model != null) {
                            if (dateFrom == 0 && dateTo == 0) {
                                dateFrom = model.getFirstMessage().getTimestamp() - TimeUnit.DAYS.toMillis(30);
                                dateTo = model.getFirstMessage().getTimestamp();
                            } else {
                                dateFrom -= TimeUnit.DAYS.toMillis(30);
                                dateTo -= TimeUnit.DAYS.toMillis(30);
                            }
                            return LiveChatClient.INSTANCE.getChatHistory(visitorId, dateFrom, dateTo);
                        } else {
                            return Observable.empty();
                        }
                    })
                    .map(chatHistoryResponse -> {
                        // Returned chats are marked as history and added to the repository rather
                        // than to the view directly. A null response marks the history as
                        // exhausted.
                        if (chatHistoryResponse != null) {
                            for (ChatModel chatModel : chatHistoryResponse.getChatsModels()) {
                                chatModel.setHistory(true);
                                ChatsRepo.INSTANCE.addChat(chatModel);
                            }
                        } else {
                            noMoreHistory = true;
                        }
                        return true;
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {

                    }, throwable -> {
                        // Both error and completion clear the field, so a failed page can be
                        // retried by scrolling again.
                        Logger.log(throwable);
                        removeSubscriptionFromLifeCycle(loadMoreSubscription);
                        loadMoreSubscription = null;
                    }, () -> {
                        removeSubscriptionFromLifeCycle(loadMoreSubscription);
                        loadMoreSubscription = null;
                    }));
        }

    }

    /**
     * Removes every chat stored for this visitor and closes the screen without confirming anything
     * with the server here.
     */
    @Override
    public void removeChat() {
        chatInteractor.removeChatByVisitorId(visitorId);
        getView().finish();
    }

    /**
     * Only one send may be in flight; a call made while sendMessageSubscription is set is ignored.
     * Text is trimmed, so whitespace-only input sends nothing.
     */
    @Override
    public void sendMessage(String messageText) {
        if (isViewAvailable() && sendMessageSubscription == null) {
            String text = messageText.trim();
            if (text.length() > 0) {
                addSubscriptionToLifeCycle(sendMessageSubscription = chatInteractor.getLatestChatObservable(visitorId)
                        .map(chatModel -> {
                            // Sending needs socket state CONNECTED and a chat room. Either failure becomes
                            // an error carrying a user-facing message, which skips clearTextBox so
                            // the typed text stays.
                            if (ApplicationStatusRepo.INSTANCE.getSocketState() == SocketWrapperImpl.SocketState.CONNECTED) {
                                // The message is added to the local chat model before the group
                                // request is sent. The chat state is then updated and the
                                // repository notified. The last argument of ChatMessageModel is 2
                                // for a chat supervised by me and 1 otherwise, and nowGMT serves
                                // as both timestamp and string id.
                                String chatRoom = chatModel.getChatRoom();
                                if (chatRoom != null) {
                                    long nowGMT = TimeService.getInstance().getCurrentTime();
                                    ChatMessageModel messageModel = new ChatMessageModel(MyProfileRepo.INSTANCE.getLogin(), MyProfileRepo.INSTANCE.getName(), 0, String.valueOf(nowGMT), text, 3, nowGMT, chatModel.isSupervisedByMe() ? 2 : 1);
                                    chatModel.addMessage(messageModel);
                                    TransportService.send(new SayToGroupRequest(MyProfileRepo.INSTANCE.getLogin(), chatRoom, text));
                                    chatModel.updateChatState();
                                    ChatsRepo.INSTANCE.changed(chatModel);
                                } else {
                                    throw new IllegalStateException(getView().getString(R.string.chat_is_blocked));
                                }
                            } else {
                                throw new IllegalStateException(getView().getString(R.string.not_connected_please_try_later));
                            }
                            return true;
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                                    if (isViewAvailable()) {
                                        getView().clearTextBox();
                                    }
                                }, throwable -> {
                                    // Only IllegalStateException errors, which carry text built
                                    // above, are shown as a toast; other errors are only logged.
                                    Logger.log(throwable);
                                    if (isViewAvailable() && throwable instanceof IllegalStateException) {
                                        Toast.makeText(getView().getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    // Clearing the field on error and on completion lets the next
                                    // sendMessage call go through.
                                    removeSubscriptionFromLifeCycle(sendMessageSubscription);
                                    sendMessageSubscription = null;
                                }, () -> {
                                    removeSubscriptionFromLifeCycle(sendMessageSubscription);
                                    sendMessageSubscription = null;
                                }
                        ));
            }
        }
    }

    /**
     * Opens the new-ticket screen for the current visitor, using the view's context.
     */
    @Override
    public void showCreateTicketActivity() {
        navigationInteractor.openNewTicket(getView().getContext(), visitorId);
    }

    @Override
    public void showTransferClientActivity() {
        navigationInteractor.openTransfer(getView().getContext(), visitorId);

    }

    @Override
    public void showVisitorDetailsActivity() {
        navigationInteractor.openUserDetails(getView().getContext(), visitorId);

    }

    /**
     * Records supervised-chat analytics before stopping. Unlike its sibling methods, this chain
     * applies no subscribeOn or observeOn.
     */
    @Override
    public void stopChat() {
        chatInteractor.getLatestChatObservable(visitorId)
                .filter(model -> model != null)
                .subscribe(model -> {
                    if (model.isSupervisedByMe()) analyticsInteractor.closedSupervisedChat();
                    chatInteractor.stopChat(visitorId);
                }, Logger::log);
    }

    /**
     * Refreshes the menu once from the latest chat; a missing chat or an unavailable view leaves
     * the menu unchanged.
     */
    @Override
    public void updateMenu() {
        chatInteractor.getLatestChatObservable(visitorId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (isViewAvailable() && model != null) {
                        getView().updateMenu(model);
                    }
                }, Logger::log);
    }

    /**
     * A state of 1 in either input gives type 2, and login is checked alongside internet. An
     * internet state of 2 gives type 3 when the socket reports no detailed internal error cause,
     * and type 8 when it does. Anything else gives 0.
     */
    private Integer getSnackBarType(int loginState, int internetState) {
        if (internetState == 1 || loginState == 1) {
            return 2;
        } else if (internetState == 2 && SocketWrapperImpl.getInstance().getDetailedInternalErrorCause() == null) {
            return 3;
        } else if (internetState == 2) {
            return 8;
        } else {
            return 0;
        }
    }


    /**
     * Returns false for any connection state other than 3; otherwise the result follows whether
     * the chat is still open.
     */
    private boolean isMessageBoxEnabled(Integer connectionState, ChatModel chatModel) {
        if (connectionState != 3) {
            return false;
        } else {
            return !chatModel.isClosed();
        }
    }


}
