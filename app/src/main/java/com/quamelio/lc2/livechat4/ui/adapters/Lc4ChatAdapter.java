/*
 * Keeps the live chat list as a sorted sequence of four state headers, each followed by the chats
 * of its state, and lets a closed header hold its chats itself instead of the list. The comparator
 * places each chat after the header of its state and orders chats by section time and then id,
 * using a chat's old state and time until they are reset. addOrUpdate and changeStateVisibility
 * move chats between the list and the header collections and queue the affected states in
 * statesToRecalculate. While attached to a RecyclerView, a 300 ms timer drains that queue through
 * recalculateChatCount and redraws the changed header rows on the main thread.
 */
package com.quamelio.lc2.livechat4.ui.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.viewmodels.ChatHeaderViewModel;
import com.quamelio.lc2.foundation.enums.ChatState;
import com.quamelio.lc2.foundation.helpers.CompareHelper;
import com.quamelio.lc2.foundation.helpers.TranslationHelper;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.livechat4.ui.viewmodels.LC4ChatViewModel;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.Comparator;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public class Lc4ChatAdapter extends BaseRecyclerAdapter {

    private BaseViewHolder.BaseInteractionListener listener;
    /**
     * The four section headers; they are added in the constructor and rebound in setBundle, and
     * each keeps its chats in its own collection while it is not open.
     */
    private ChatHeaderViewModel mychats = new ChatHeaderViewModel(ChatState.MY_CHATS, TranslationHelper.getString(R.string.chat_header_my_chats));
    private ChatHeaderViewModel inactive = new ChatHeaderViewModel(ChatState.INACTIVE, TranslationHelper.getString(R.string.chat_header_inactive), false);
    private ChatHeaderViewModel other = new ChatHeaderViewModel(ChatState.OTHERS, TranslationHelper.getString(R.string.chat_header_other));
    private ChatHeaderViewModel unassigned = new ChatHeaderViewModel(ChatState.UNASSIGNED, TranslationHelper.getString(R.string.chat_header_unassigned));

    /**
     * Scratch values for the comparator, overwritten on every comparison and meaningless between
     * calls.
     */
    private long leftTimeStamp;
    private long rightTimeStamp;
    private int leftState;
    private int rightState;
    private int compareResult;
    private int result;

    private Subscription reDrawSubscription;

    private Comparator<BaseViewModel> comparator = (object1, object2) -> {
        if (object1 instanceof LC4ChatViewModel && object2 instanceof LC4ChatViewModel) {
            LC4ChatViewModel first = (LC4ChatViewModel) object1;
            LC4ChatViewModel second = (LC4ChatViewModel) object2;

            // An old state other than -1 wins over the current state, so a chat keeps sorting at
            // its previous place until addOrUpdate calls resetOldStateValues.
            leftState = first.getOldState() != -1 ? first.getOldState() : first.getState();
            rightState = second.getOldState() != -1 ? second.getOldState() : second.getState();

            compareResult = CompareHelper.compare(leftState, rightState);


            // Equal chats return 0 even when their states differ; the state result computed above
            // does not override this.
            if (first.equals(second)) {
                return 0;
            }

            if (compareResult != 0) {
                return compareResult;
            }

            // Within one state, MY_CHATS, INACTIVE and OTHERS order by section time through
            // compareInverse while UNASSIGNED uses compare; equal times and any other state fall
            // back to id order.
            switch (leftState) {
                case ChatState.MY_CHATS:
                case ChatState.INACTIVE:
                case ChatState.OTHERS: {
                    // The section time likewise prefers the old value whenever it is not -1.
                    leftTimeStamp = first.getOldAddedToSectionTime() != -1 ? first.getOldAddedToSectionTime() : first.getAddedToSectionTime();
                    rightTimeStamp = second.getOldAddedToSectionTime() != -1 ? second.getOldAddedToSectionTime() : second.getAddedToSectionTime();

                    compareResult = CompareHelper.compareInverse(leftTimeStamp, rightTimeStamp);

                    if (compareResult == 0) {
                        return first.getId().compareTo(second.getId());
                    } else {
                        return compareResult;
                    }
                }

                case ChatState.UNASSIGNED: {
                    leftTimeStamp = first.getOldAddedToSectionTime() != -1 ? first.getOldAddedToSectionTime() : first.getAddedToSectionTime();
                    rightTimeStamp = second.getOldAddedToSectionTime() != -1 ? second.getOldAddedToSectionTime() : second.getAddedToSectionTime();

                    compareResult = CompareHelper.compare(leftTimeStamp, rightTimeStamp);

                    if (compareResult == 0) {
                        return first.getId().compareTo(second.getId());
                    } else {
                        return compareResult;
                    }
                }
                default: {
                    return first.getId().compareTo(second.getId());
                }


            }


        } else if (object1 instanceof LC4ChatViewModel && object2 instanceof ChatHeaderViewModel) {
            leftState = ((LC4ChatViewModel) object1).getOldState() != -1 ? ((LC4ChatViewModel) object1).getOldState() : ((LC4ChatViewModel) object1).getState();
            result = CompareHelper.compare(leftState, ((ChatHeaderViewModel) object2).getState());
            // Same state as the header gives 1, so the chat sorts after it, e.g. chat UNASSIGNED
            // against header UNASSIGNED gives 1.
            return result == 0 ? 1 : result;
        } else if (object1 instanceof ChatHeaderViewModel && object2 instanceof LC4ChatViewModel) {
            rightState = ((LC4ChatViewModel) object2).getOldState() != -1 ? ((LC4ChatViewModel) object2).getOldState() : ((LC4ChatViewModel) object2).getState();
            result = CompareHelper.compare(((ChatHeaderViewModel) object1).getState(), rightState);
            // Mirror of the case above: a header sorts before every chat of its own state.
            return result == 0 ? -1 : result;
        } else if (object1 instanceof ChatHeaderViewModel && object2 instanceof ChatHeaderViewModel) {
            // Headers order among themselves by state alone.
            return CompareHelper.compare(((ChatHeaderViewModel) object1).getState(), ((ChatHeaderViewModel) object2).getState());
        } else {
            // Any other pair of items falls back to id order.
            return object1.getId().compareTo(object2.getId());
        }
    };

    /**
     * States whose header counts are stale; the synchronized methods add to it and the timer in
     * onAttachedToRecyclerView drains it from another thread, and as a set it turns repeated
     * changes to one state into a single recount.
     */
    Set<Integer> statesToRecalculate = new ConcurrentSkipListSet<>();

    /**
     * Adds the four headers, so the list starts with header rows only.
     */
    public Lc4ChatAdapter(Context context, BaseViewHolder.BaseInteractionListener listener) {
        super(context);
        this.listener = listener;
        addOrUpdate(mychats);
        addOrUpdate(unassigned);
        addOrUpdate(inactive);
        addOrUpdate(other);
    }

    /**
     * Returns the list index of the header for state, or -1 when no header matches; synchronized
     * so it never runs while addOrUpdate or changeStateVisibility moves chats.
     */
    final synchronized int recalculateChatCount(int state) {
        ChatHeaderViewModel chatHeaderViewModel = null;

        switch (state) {
            case ChatState.MY_CHATS: {
                chatHeaderViewModel = mychats;
                break;
            }
            case ChatState.INACTIVE: {
                chatHeaderViewModel = inactive;
                break;
            }
            case ChatState.OTHERS: {
                chatHeaderViewModel = other;
                break;
            }
            case ChatState.UNASSIGNED: {
                chatHeaderViewModel = unassigned;
                break;
            }
        }

        if (chatHeaderViewModel == null) {
            return -1;
        }


        // An open header's chats are in the list, so they are counted there by current state; this
        // branch leaves the header's unread count as it was.
        if (chatHeaderViewModel.isOpen()) {
            ChatHeaderViewModel model = chatHeaderViewModel;

            int count = Observable.from(collection)
                    .ofType(LC4ChatViewModel.class)
                    .filter(chat -> matchesState(chat.getState(), model.getState()))
                    .count()
                    .toBlocking()
                    .first();

            chatHeaderViewModel.setChatCount(count);
        } else {
            // A closed header holds its chats itself: the count is its collection size and the
            // unread count their sum, e.g. three chats with 2, 0 and 5 unread give count 3 and
            // unread 7.
            chatHeaderViewModel.setChatCount(chatHeaderViewModel.getCollection().size());

            // defaultIfEmpty(0) gives reduce a value to emit, so an empty header yields 0 rather
            // than first() failing on an empty stream.
            int singleResult = Observable.from(chatHeaderViewModel.getCollection())
                    .map(LC4ChatViewModel::getUnreadCount)
                    .defaultIfEmpty(0)
                    .reduce((total, unreadCount) -> total + unreadCount)
                    .toBlocking()
                    .first();

            chatHeaderViewModel.setUnreadCount(singleResult);
        }
        // Gives -1 when the header is not in the list.
        return collection.indexOf(chatHeaderViewModel);
    }

    /**
     * Chats are first taken out of every header collection, so each chat sits in one place only; a
     * chat whose header, by current state, is not open goes into that header and out of the list,
     * returning -1 and redrawing only the header row, while any other chat is added to the list.
     */
    @Override
    public synchronized int addOrUpdate(BaseViewModel item) {
        final int index;
        if (item instanceof LC4ChatViewModel) {

            int oldState = ((LC4ChatViewModel) item).getOldState();

            mychats.getCollection().remove(item);
            inactive.getCollection().remove(item);
            unassigned.getCollection().remove(item);
            other.getCollection().remove(item);

            if (!mychats.isOpen() && matchesState(((LC4ChatViewModel) item).getState(), mychats.getState())) {
                mychats.add((LC4ChatViewModel) item);
                // remove runs before resetOldStateValues, so the comparator still applies the old
                // state and time here.
                remove(item);
                index = -1;
                notifyItemChanged(collection.indexOf(mychats));
            } else if (!inactive.isOpen() && matchesState(((LC4ChatViewModel) item).getState(), inactive.getState())) {
                inactive.add((LC4ChatViewModel) item);
                remove(item);
                index = -1;
                notifyItemChanged(collection.indexOf(inactive));
            } else if (!unassigned.isOpen() && matchesState(((LC4ChatViewModel) item).getState(), unassigned.getState())) {
                unassigned.add((LC4ChatViewModel) item);
                remove(item);
                index = -1;
                notifyItemChanged(collection.indexOf(unassigned));
            } else if (!other.isOpen() && matchesState(((LC4ChatViewModel) item).getState(), other.getState())) {
                other.add((LC4ChatViewModel) item);
                remove(item);
                index = -1;
                notifyItemChanged(collection.indexOf(other));
            } else {
                // The chat is placed or updated while its old state and time still steer the
                // comparator; after the reset, recalculatePositionOfItemAt moves it to where its
                // current state and time belong.
                index = super.addOrUpdate(item);

                ((LC4ChatViewModel) item).resetOldStateValues();

                collection.recalculatePositionOfItemAt(index);
            }

            ((LC4ChatViewModel) item).resetOldStateValues();

            // Both the state left and the state entered are queued, e.g. a chat moving from
            // UNASSIGNED to MY_CHATS queues both headers for a recount.
            if (oldState != -1) {
                statesToRecalculate.add(oldState);
            }
            statesToRecalculate.add(((LC4ChatViewModel) item).getState());
        } else {
            index = super.addOrUpdate(item);
        }
        return index;
    }

    /**
     * Acts on the header's current isOpen value: when open, its held chats go back into the list
     * through addOrUpdate; when not, the list's chats of that state are moved into the header.
     */
    public synchronized void changeStateVisibility(ChatHeaderViewModel chatHeaderViewModel) {
        if (chatHeaderViewModel.isOpen()) {
            Set<LC4ChatViewModel> localCollection = chatHeaderViewModel.getCollection();
            for (BaseViewModel chatItem : localCollection) {
                localCollection.remove(chatItem);
                addOrUpdate(chatItem);
            }
        } else {
            // Walks the list from the end so each removal leaves the indices still to be visited
            // unchanged.
            for (int i = collection.size() - 1; i >= 0; i--) {
                BaseViewModel current = getItem(i);
                if (current instanceof LC4ChatViewModel && matchesState(((LC4ChatViewModel) current).getState(), chatHeaderViewModel.getState())) {
                    chatHeaderViewModel.add((LC4ChatViewModel) remove(i));
                }
            }
        }
        // The header row is redrawn now; its counts follow on the next timer tick.
        notifyItemChanged(collection.indexOf(chatHeaderViewModel));
        statesToRecalculate.add(chatHeaderViewModel.getState());
    }

    /**
     * Two chats have equal content only when state, unread count, name and last message all match;
     * every other pair counts as equal.
     */
    @Override
    protected boolean checkIfContentIsEqual(BaseViewModel viewModel1, BaseViewModel viewModel2) {
        if (viewModel1 instanceof LC4ChatViewModel && viewModel2 instanceof LC4ChatViewModel) {
            LC4ChatViewModel chat = (LC4ChatViewModel) viewModel1;
            LC4ChatViewModel nextChat = (LC4ChatViewModel) viewModel2;
            if (chat.getState() != nextChat.getState()) {
                return false;
            }
            if (chat.getUnreadCount() != nextChat.getUnreadCount()) {
                return false;
            }
            if (!chat.getName().equals(nextChat.getName())) {
                return false;
            }
            if (!chat.getLastMessage().equals(nextChat.getLastMessage())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected Comparator<BaseViewModel> getComparator() {
        return comparator;
    }

    @Override
    public BaseViewHolder.BaseInteractionListener getListener() {
        return listener;
    }

    private boolean matchesState(int state, int matcher) {
        return state == matcher;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Every 300 ms the timer skips ticks while the queue is empty; onBackpressureDrop drops
        // ticks the chain cannot keep up with, and switchMap moves to each new recount.
        reDrawSubscription = Observable
                .interval(300, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .filter(aLong -> statesToRecalculate.size() > 0)
                .switchMap(aLong -> Observable
                        .create((Observable.OnSubscribe<Integer>) subscriber -> {
                            // Iterating the concurrent set does not throw while addOrUpdate adds
                            // to it from another thread.
                            for (Integer state : statesToRecalculate) {
                                int index = recalculateChatCount(state);
                                if (index >= 0) {
                                    subscriber.onNext(index);
                                }
                                // A state leaves the queue only after its recount has run.
                                statesToRecalculate.remove(state);
                            }
                        })
                )
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BackPressureSubscriber<Integer>() {

                    // Indices arrive on the main thread, where the header row at each one is
                    // redrawn.
                    @Override
                    public void onNext(Integer newIndex) {
                        if (recyclerView != null) {
                            notifyItemChanged(newIndex);
                        } else {
                            if (!isUnsubscribed()) {
                                unsubscribe();
                            }
                        }
                        super.onNext(newIndex);
                    }

                });
    }

    /**
     * Stopping the timer here ends recounts and redraws; clearing the field lets the next attach
     * start a new timer.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (reDrawSubscription != null && !reDrawSubscription.isUnsubscribed()) {
            reDrawSubscription.unsubscribe();
            reDrawSubscription = null;
        }
    }

    /**
     * After the base class restores its state, the header fields are rebound to the instances now
     * in the list, found by indexOf on the old ones, so later count and visibility changes reach
     * the rows actually shown.
     */
    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);

        mychats = (ChatHeaderViewModel) getItem(collection.indexOf(mychats));
        inactive = (ChatHeaderViewModel) getItem(collection.indexOf(inactive));
        other = (ChatHeaderViewModel) getItem(collection.indexOf(other));
        unassigned = (ChatHeaderViewModel) getItem(collection.indexOf(unassigned));
    }
}
