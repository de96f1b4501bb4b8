/*
 * Keeps a chat's items sorted newest first and keeps each message's grouping view type and state
 * visibility current. Items enter through addOrUpdate, which carries over the last computed view
 * type and show-state, stores the item through the base adapter and pushes the resulting index
 * into a subject. While attached to a RecyclerView, that subject is merged with a 300 ms timer to
 * start a scan over every item. The scan sets view types from same-sender neighbours, decides
 * which agent messages show their state, and emits the index of each row whose values changed.
 * Those indices are redrawn with notifyItemChanged on the main thread, and detaching ends the
 * subscription.
 */
package com.quamelio.lc2.livechat2.ui.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.viewmodels.SneakPeekViewModel;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.foundation.rx.PublishSubject;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.BaseConversationViewModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.DateHeaderViewModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.MessageViewModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.PreChatSurveyViewModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.conversation.SystemMessageViewModel;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public class ConversationAdapter extends BaseRecyclerAdapter {
    private final PublishSubject<Integer> subject;
    private boolean isSupervised;
    private Subscription reDrawSubscription;
    private BaseViewHolder.BaseInteractionListener listener;
    /**
     * Scratch values of the redraw scan, rewritten at every index. One set is shared by all scans
     * of this adapter.
     */
    BaseViewModel previousItem, currentItem, nextItem;
    boolean previousCurrent, currentNext;
    /**
     * min and max bound the scan. firstSentIndex and firstSeenIndex hold the lowest index found
     * with status 3 and status 2. Both are reset to Integer.MAX_VALUE at each scan start, so any
     * real index is lower.
     */
    int min, max, firstSentIndex, firstSeenIndex;
    boolean notify;
    /**
     * Equal ids always give 0. Two sneak peeks order by id. Sneak peeks count as Long.MAX_VALUE,
     * so they sort ahead of every item with a real timestamp. Types not listed below get 0.
     */
    private Comparator<BaseViewModel> comparator = (BaseViewModel left, BaseViewModel right) -> {
        if (left.getId().compareTo(right.getId()) == 0) return 0;
        if (left instanceof SneakPeekViewModel && right instanceof SneakPeekViewModel) {
            return left.getId().compareTo(right.getId());
        }
        long lIndex, rIndex;
        if (left instanceof MessageViewModel) {
            lIndex = ((MessageViewModel) left).getTimestamp();
        } else if (left instanceof SneakPeekViewModel) {
            lIndex = Long.MAX_VALUE;
        } else if (left instanceof DateHeaderViewModel) {
            lIndex = ((DateHeaderViewModel) left).getTimestamp();
        } else if (left instanceof SystemMessageViewModel) {
            lIndex = ((SystemMessageViewModel) left).getTimestamp();
        } else if (left instanceof PreChatSurveyViewModel) {
            lIndex = ((PreChatSurveyViewModel) left).getTimestamp();
        } else {
            lIndex = 0;
        }

        if (right instanceof MessageViewModel) {
            rIndex = ((MessageViewModel) right).getTimestamp();
        } else if (right instanceof SneakPeekViewModel) {
            rIndex = Long.MAX_VALUE;
        } else if (right instanceof DateHeaderViewModel) {
            rIndex = ((DateHeaderViewModel) right).getTimestamp();
        } else if (right instanceof SystemMessageViewModel) {
            rIndex = ((SystemMessageViewModel) right).getTimestamp();
        } else if (right instanceof PreChatSurveyViewModel) {
            rIndex = ((PreChatSurveyViewModel) right).getTimestamp();
        } else {
            rIndex = 0;
        }
        // Time decides only when both values are non-zero. For example, left 200 and right 100
        // give -1 and place left first, so the list runs newest first. A 0 on either side, or
        // equal times, falls through to the id compare.
        if (lIndex != 0 && rIndex != 0) {
            if (lIndex > rIndex) {
                return -1;
            } else if (lIndex < rIndex) {
                return 1;
            }
        }
        return left.getId().compareTo(right.getId());
    };

    public ConversationAdapter(Context context, BaseViewHolder.BaseInteractionListener interactionListener) {
        super(context);
        this.listener = interactionListener;
        // Trigger for the redraw scan. Each addOrUpdate pushes its resulting index into it.
        this.subject = PublishSubject.createWith(1);
    }

    /**
     * True only when both are messages from the same non-null user id with the same user type. A
     * null or non-message argument gives false, which is how the scan treats the list ends.
     */
    final boolean areSameType(BaseViewModel viewModel1, BaseViewModel viewModel2) {
        if (!(viewModel2 instanceof MessageViewModel) || !(viewModel1 instanceof MessageViewModel)) {
            return false;
        }
        String previousId = ((MessageViewModel) viewModel1).getUserId();
        String currentId = ((MessageViewModel) viewModel2).getUserId();
        return previousId != null && currentId != null && previousId.equals(currentId) && ((MessageViewModel) viewModel1).getUserType() == (((MessageViewModel) viewModel2).getUserType());
    }

    @Override
    public synchronized int addOrUpdate(BaseViewModel item) {
        BaseViewModel oldItem;
        // Keeps the view type and shown state computed by the last scan, so a replaced message keeps
        // its grouping and state until the next scan runs.
        int oldIndex = super.indexOf(item);
        // indexOf runs before the base update, so the stored item is still the old one. The copy
        // happens only when both the stored and the new item are messages.
        if (oldIndex != -1 && (oldItem = getItem(oldIndex)) instanceof MessageViewModel && item instanceof MessageViewModel) {
            ((MessageViewModel) item).setViewType(((MessageViewModel) oldItem).getViewType());
            ((MessageViewModel) item).setShowState(((MessageViewModel) oldItem).isShowState());
        }
        int index = super.addOrUpdate(item);
        // Only sneak peeks get an explicit notifyItemChanged here. A -1 index from the base call
        // is skipped.
        if (index != -1 && item instanceof SneakPeekViewModel) {
            notifyItemChanged(index);
        }
        // Every call, including one returning -1, wakes the redraw scan, so neighbours' view types
        // are recomputed after the change.
        subject.onNext(index);
        return index;
    }

    @Override
    protected boolean checkIfContentIsEqual(BaseViewModel one, BaseViewModel two) {
        if (one instanceof MessageViewModel && two instanceof MessageViewModel) {
            // Two messages differ when text, user id (compared null-safely) or status differ. Any
            // pair that is not two messages counts as equal.
            if (!((MessageViewModel) one).getText().equals(((MessageViewModel) two).getText()) || (((MessageViewModel) one).getUserId() == null ? ((MessageViewModel) two).getUserId() != null : !((MessageViewModel) one).getUserId().equals(((MessageViewModel) two).getUserId())) || ((MessageViewModel) one).getStatus() != ((MessageViewModel) two).getStatus()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Bundle getBundle() {
        // Sneak peeks are removed from the live collection before the base builds the bundle. They
        // are then absent from both the returned state and the adapter.
        collection.removeByType(SneakPeekViewModel.class);
        return super.getBundle();
    }

    @Override
    protected Comparator<BaseViewModel> getComparator() {
        return comparator;
    }

    @Override
    public BaseViewHolder.BaseInteractionListener getListener() {
        return listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each index from addOrUpdate, and each 300 ms tick, triggers a scan. Triggers arriving
        // while downstream cannot take them are dropped.
        this.reDrawSubscription = Observable.merge(subject, Observable.interval(300, TimeUnit.MILLISECONDS))
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap(number -> Observable.create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        min = 0;
                        // max is fixed at the item count when the scan starts.
                        max = getItemCount();
                        firstSentIndex = Integer.MAX_VALUE;
                        firstSeenIndex = Integer.MAX_VALUE;
                        for (int i = min; i < max; i++) {
                            // Neighbours beyond either end are null, which areSameType treats as a
                            // different sender.
                            previousItem = i - 1 >= 0 ? getItemSafe(i - 1) : null;
                            currentItem = getItemSafe(i);
                            nextItem = i + 1 < max ? getItemSafe(i + 1) : null;
                            if (currentItem instanceof MessageViewModel) {
                                previousCurrent = areSameType(previousItem, currentItem);
                                currentNext = areSameType(currentItem, nextItem);
                                notify = false;
                                int viewType = ((MessageViewModel) currentItem).getViewType();
                                // Example: with messages at 4, 5 and 6 from one sender, index 4
                                // matches only its next and gets 0. Index 5 matches both and gets
                                // 2, and index 6 matches only its previous and gets 3. A message
                                // matching neither neighbour gets 1. notify is raised only when
                                // the stored type changes.
                                if (previousCurrent && currentNext) {
                                    ((MessageViewModel) currentItem).setViewType(2);
                                    if (viewType != 2) notify = true;
                                } else {
                                    if (previousCurrent) {
                                        ((MessageViewModel) currentItem).setViewType(3);
                                        if (viewType != 3) notify = true;
                                    } else if (currentNext) {
                                        ((MessageViewModel) currentItem).setViewType(0);
                                        if (viewType != 0) notify = true;
                                    } else {
                                        ((MessageViewModel) currentItem).setViewType(1);
                                        if (viewType != 1) notify = true;
                                    }
                                }
                                // Only the lowest index with status 2 and the lowest with status 3
                                // show their state. Later agent messages with either status have
                                // it hidden; sending (1) and failed (4) ones always show it.
                                if (((MessageViewModel) currentItem).isAgent()) {
                                    if ((((MessageViewModel) currentItem).getStatus() == 2 || ((MessageViewModel) currentItem).getStatus() == 3)) {
                                        // Indices rise through the loop, so the first status-2
                                        // item sets firstSeenIndex and no later one passes i <
                                        // firstSeenIndex. The status-3 check below works the same
                                        // way.
                                        if (i < firstSeenIndex && ((MessageViewModel) currentItem).getStatus() == 2) {
                                            firstSeenIndex = i;
                                            if (!((MessageViewModel) currentItem).isShowState()) notify = true;
                                            ((MessageViewModel) currentItem).setShowState(true);
                                        }
                                        if (i < firstSentIndex && ((MessageViewModel) currentItem).getStatus() == 3) {
                                            firstSentIndex = i;
                                            if (!((MessageViewModel) currentItem).isShowState()) notify = true;
                                            ((MessageViewModel) currentItem).setShowState(true);
                                        }
                                        // True for a status 2 or 3 agent message that was not the
                                        // first of its status in this scan.
                                        if (firstSentIndex != i && firstSeenIndex != i) {
                                            // A hidden-state change forces a redraw when the row
                                            // was showing its state.
                                            if (((MessageViewModel) currentItem).isShowState()) {
                                                notify = true;
                                            }
                                            ((MessageViewModel) currentItem).setShowState(false);
                                        }
                                    } else if ((((MessageViewModel) currentItem).getStatus() == 1 || ((MessageViewModel) currentItem).getStatus() == 4)
                                            && !((MessageViewModel) currentItem).isShowState()) {
                                        // A sending or failed message always shows its state
                                        ((MessageViewModel) currentItem).setShowState(true);
                                        notify = true;
                                    }
                                }
                                // Only rows whose view type or show-state changed are emitted, so
                                // an unchanged list makes the 300 ms ticks redraw nothing.
                                if (notify) {
                                    subscriber.onNext(i);
                                }
                            }
                        }

                    }
                }))
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BackPressureSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer i) {
                        // recyclerView is the one given at attach. Without it the stream ends
                        // instead of notifying.
                        if (recyclerView != null) {
                            notifyItemChanged(i);
                        } else if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                        super.onNext(i);
                    }
                });
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Nulling the field lets the next attach build a new subscription.
        if (reDrawSubscription != null && !reDrawSubscription.isUnsubscribed()) {
            reDrawSubscription.unsubscribe();
            reDrawSubscription = null;
        }
    }

    /**
     * Takes effect per row at its next bind only. Rows already on screen are not refreshed here.
     */
    public void setIsSuperVising(boolean superVising) {
        isSupervised = superVising;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        BaseViewModel item = getItem(position);
        // The flag is pushed into each conversation item just before the base binds it, so the
        // holder sees the current value.
        if (item instanceof BaseConversationViewModel) {
            ((BaseConversationViewModel) item).setSupervised(isSupervised);
        }
        super.onBindViewHolder(holder, position);
    }
}
