/*
 * Lists the agent's LC4 chats grouped under section headers and keeps them current. onLoad starts,
 * at most once each, three streams: the logged-in agent's avatar, the merged snapshot and updates
 * of contexts, and sneak-peek broadcasts. Each context is mapped to a row on a computation thread,
 * using and then overwriting its entry in chatStates, and reaches the view through updateView,
 * which also picks the list or the empty screen. Sneak peeks edit rows already in the view, and
 * scroll changes recount the unread banners. chatStates is parcelled into the saved state and
 * swapped in on restore before onLoad runs, so restored rows start from their old values.
 */
package com.quamelio.lc2.livechat4.ui.presenters;

import android.os.Bundle;
import android.text.TextUtils;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.presenters.BaseListPresenterImpl;
import com.quamelio.lc2.compkit.viewmodels.ChatHeaderViewModel;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.livechat2.ui.interactors.LoginInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat2.ui.viewmodels.mappers.ChatMapper;
import com.quamelio.lc2.livechat4.api.models.broadcasts.BroadcastModel;
import com.quamelio.lc2.livechat4.api.models.broadcasts.SneakPeekModel;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4RequestRepoImpl;
import com.quamelio.lc2.livechat4.ui.fragments.LC4ChatsFragmentImpl;
import com.quamelio.lc2.livechat4.ui.interactors.LC4ChatInteractor;
import com.quamelio.lc2.livechat4.ui.viewmodels.ChatStates;
import com.quamelio.lc2.livechat4.ui.viewmodels.LC4ChatViewModel;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * LC4 chat list. chatStates keeps the last (state, time added to section) shown for each context
 * id; it is handed to ChatMapper as the old values, so the adapter can find the row where it was
 * sorted before moving it.
 */
public class LC4ChatsPresenterImpl extends BaseListPresenterImpl<LC4ChatsFragmentImpl> {

    /**
     * Bundle key for the parcelled chatStates, written in onSaveInstanceState and read back in
     * onLoadFromInstance.
     */
    private static final String CHAT_STATES = "CHAT_STATES";
    /**
     * Ids handed to showNotification and hideNotification so the view can tell the banner below
     * the visible rows from the one above.
     */
    private static final int NOTIFICATION_BOTTOM = 6;
    private static final int NOTIFICATION_TOP = 7;

    private final LC4ChatInteractor chatInteractor;
    private final LoginInteractor loginInteractor;
    private final NavigationInteractor navigationInteractor;

    /**
     * Each field stays set after its first subscription, and that is what stops a later onLoad,
     * onRefresh or restore from subscribing a second time.
     */
    private Subscription loadSubscription;
    private Subscription sneakPeekSubscription;
    private Subscription profileSubscription;

    /**
     * Filled by the mapping step of the load stream and replaced wholesale when a saved copy is
     * restored.
     */
    private ChatStates chatStates = new ChatStates();

    public LC4ChatsPresenterImpl(LC4ChatInteractor chatInteractor, LoginInteractor loginInteractor,
                                 NavigationInteractor navigationInteractor) {
        this.chatInteractor = chatInteractor;
        this.loginInteractor = loginInteractor;
        this.navigationInteractor = navigationInteractor;
    }

    @Override
    public void onItemClick(BaseViewModel item) {
        if (!isViewAvailable()) {
            return;
        }
        if (item instanceof ChatHeaderViewModel) {
            ChatHeaderViewModel header = (ChatHeaderViewModel) item;
            // getUnreadCount and hasChats both read isOpen, so toggling it changes what the
            // banners count.
            header.setOpen(!header.isOpen());
            getView().changeStateVisibility(header);
        } else if (item instanceof LC4ChatViewModel) {
            // Kept only when the list is selectable (tablets).
            getView().setSelectedId(item.getId());
            // The row id is the context id, which is also what updateSneakPeek looks rows up by.
            navigationInteractor.openLc4Conversation(item.getId());
        }
    }

    /**
     * Sums the badge-eligible unread counts above and below the visible rows. Each notification
     * keeps the position of the unread row nearest to the visible ones.
     */
    public void onItemsVisibilityChanged(int start, int end) {
        if (!isViewAvailable()) {
            return;
        }
        // Rows from start to end, inclusive, count toward neither banner. Example: start 3, end 5,
        // unread 2 at row 1, 1 at row 2, 4 at row 7, 1 at row 9 gives top 3 at index 2 and bottom
        // 5 at index 7.
        int topCount = 0;
        int topIndex = -1;
        int bottomCount = 0;
        int bottomIndex = -1;
        for (int i = 0; i < getView().getItemCount(); i++) {
            int unread = getUnreadCount(getView().getItem(i));
            if (unread > 0 && i < start) {
                topCount += unread;
                // Overwritten on every match, so it ends at the last unread row above start.
                topIndex = i;
            } else if (unread > 0 && i > end) {
                bottomCount += unread;
                // Set only once, so it keeps the first unread row below end.
                if (bottomIndex == -1) {
                    bottomIndex = i;
                }
            }
        }
        if (topCount > 0) {
            getView().showNotification(NOTIFICATION_TOP, topCount, topIndex);
        } else {
            getView().hideNotification(NOTIFICATION_TOP);
        }
        if (bottomCount > 0) {
            getView().showNotification(NOTIFICATION_BOTTOM, bottomCount, bottomIndex);
        } else {
            getView().hideNotification(NOTIFICATION_BOTTOM);
        }
    }

    /**
     * Chat rows whose badge is suppressed and open headers return 0.
     */
    private int getUnreadCount(BaseViewModel item) {
        if (item instanceof LC4ChatViewModel && ((LC4ChatViewModel) item).canShowBadge()) {
            return ((LC4ChatViewModel) item).getUnreadCount();
        }
        // A closed header stands for the chats it holds.
        if (item instanceof ChatHeaderViewModel && !((ChatHeaderViewModel) item).isOpen()
                && ((ChatHeaderViewModel) item).canShowBadge()) {
            return ((ChatHeaderViewModel) item).getUnreadCount();
        }
        return 0;
    }

    @Override
    public void onLoad(Bundle savedInstanceState) {
        if (isViewAvailable()) {
            // With no model this only picks list or empty from the rows already present, before
            // any stream has emitted.
            updateView(null);
            if (profileSubscription == null) {
                // Profiles that are null or have an empty avatar are dropped, so loadProfileIcon
                // only ever gets a non-empty URL.
                profileSubscription = loginInteractor.getMe()
                        .filter(me -> me != null && !TextUtils.isEmpty(me.getAvatar()))
                        .map(me -> me.getAvatar())
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<String>() {
                            @Override
                            public void onNext(String url) {
                                if (isViewAvailable()) {
                                    getView().loadProfileIcon(url);
                                }
                                super.onNext(url);
                            }
                        });
                addSubscriptionToLifeCycle(profileSubscription);
            }
            if (loadSubscription == null) {
                // getCurrentChats completes after the snapshot, but getChatUpdates never
                // completes, so this subscription lasts until the lifecycle ends it. A context can
                // therefore come through both streams, and each emission is mapped again.
                loadSubscription = Observable.merge(chatInteractor.getCurrentChats(), chatInteractor.getChatUpdates())
                        .map(contextModel -> {
                            LC4ChatViewModel chatViewModel = ChatMapper.map(contextModel, chatStates.get(contextModel.getId()),
                                    LC4EntitiesRepoImpl.getInstance(), LC4RequestRepoImpl.getInstance(), LC4ApplicationRepoImpl.getInstance());
                            // Recorded here, in emission order, so the next update of this chat
                            // gets these values as its old ones.
                            chatStates.put(chatViewModel.getId(), new Tuple<>(chatViewModel.getState(), chatViewModel.getAddedToSectionTime()));
                            return chatViewModel;
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<LC4ChatViewModel>() {
                            @Override
                            public void onNext(LC4ChatViewModel chatViewModel) {
                                // Every mapped row goes through updateView, which also rechecks
                                // list against empty each time.
                                updateView(chatViewModel);
                                super.onNext(chatViewModel);
                            }
                        });
                addSubscriptionToLifeCycle(loadSubscription);
            }
            if (sneakPeekSubscription == null) {
                // There is no subscribeOn, so the filter runs on whatever thread the broadcast
                // repo emits on; only onNext is moved to the main thread.
                sneakPeekSubscription = chatInteractor.getSneakPeekUpdates()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<Tuple<Integer, BroadcastModel>>() {
                            @Override
                            public void onNext(Tuple<Integer, BroadcastModel> update) {
                                // The cast holds because getSneakPeekUpdates passes only
                                // SneakPeekModel instances.
                                updateSneakPeek(update.getFirst(), (SneakPeekModel) update.getSecond());
                                super.onNext(update);
                            }
                        });
                addSubscriptionToLifeCycle(sneakPeekSubscription);
            }
        }
    }

    /**
     * Only rows in the list are updated; chats inside a closed header are not shown.
     */
    private void updateSneakPeek(int action, SneakPeekModel sneakPeek) {
        if (!isViewAvailable()) {
            return;
        }
        // A missing id yields null, which fails the instanceof check, so peeks for chats not shown
        // as rows are ignored.
        BaseViewModel item = getView().getItemById(sneakPeek.getContextId());
        if (item instanceof LC4ChatViewModel) {
            LC4ChatViewModel chatViewModel = (LC4ChatViewModel) item;
            // Action 2 is a removal; an update with empty text is treated the same way and clears
            // that entity's indicator.
            if (action == 2 || TextUtils.isEmpty(sneakPeek.getText())) {
                chatViewModel.removeTypingIndicator(sneakPeek.getEntityId());
            } else {
                // Indicators are keyed by entity id, so each typist in a chat has its own entry,
                // holding the text and the timestamp.
                chatViewModel.addTypingIndicator(sneakPeek.getEntityId(), new Tuple<>(sneakPeek.getText(), sneakPeek.getTimestamp()));
            }
            // The adapter compares rows without the typing text, so the row is re-added to redraw.
            getView().remove(chatViewModel);
            getView().addOrUpdate(chatViewModel);
        }
    }

    @Override
    public void onLoadFromInstance(Bundle savedInstanceState) {
        super.onLoadFromInstance(savedInstanceState);
        // The bundle is dereferenced directly, so it must not be null; an absent entry keeps the
        // current ChatStates.
        ChatStates savedStates = savedInstanceState.getParcelable(CHAT_STATES);
        if (savedStates != null) {
            chatStates = savedStates;
        }
        // onLoad ignores its argument, so null is passed; the restored chatStates is already in
        // place for the first mapped rows.
        onLoad(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves every state recorded so far, including those of chats later removed from the view.
        outState.putParcelable(CHAT_STATES, chatStates);
    }

    @Override
    public void onRefresh() {
        if (isViewAvailable()) {
            // Subscriptions that already exist are skipped, so a refresh mostly re-runs
            // updateView(null).
            onLoad(null);
        }
    }

    private void updateView(LC4ChatViewModel chatViewModel) {
        if (isViewAvailable()) {
            if (chatViewModel != null) {
                // Adds the row or replaces the one with the same id.
                getView().addOrUpdate(chatViewModel);
                // On a tablet the conversation pane is filled as soon as there is a chat.
                if (isTablet && TextUtils.isEmpty(getView().getSelectedId())) {
                    getView().openFirstChat();
                }
            }
            // Rechecked after every change, so the empty screen appears or disappears as rows come
            // and go.
            if (hasChats()) {
                getView().showList();
            } else {
                getView().showEmpty();
            }
        }
    }

    /**
     * The four section headers are always in the list, so only chat rows and the chats held by
     * closed headers count.
     */
    private boolean hasChats() {
        // Stops at the first chat found, so a list with a chat near the top returns early.
        for (int i = 0; i < getView().getItemCount(); i++) {
            BaseViewModel item = getView().getItem(i);
            if (item instanceof LC4ChatViewModel
                    || (item instanceof ChatHeaderViewModel && !((ChatHeaderViewModel) item).getCollection().isEmpty())) {
                return true;
            }
        }
        return false;
    }
}
