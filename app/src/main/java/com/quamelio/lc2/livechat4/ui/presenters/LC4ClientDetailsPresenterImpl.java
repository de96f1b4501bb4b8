/*
 * Shows the visitor details of one conversation as list rows. conversationId comes from the load
 * arguments, or from the saved state on restore. onLoad merges the context's current value with
 * its debounced updates and switches each one to its visitor-details stream, so a newer context
 * drops a pending lookup. Each result is mapped to rows and merged into the view, and
 * configurationChange adjusts the toolbar to the pane layout.
 */
package com.quamelio.lc2.livechat4.ui.presenters;

import android.os.Bundle;

import androidx.core.util.Pair;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.presenters.BaseListPresenterImpl;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.livechat4.api.models.events.EntityDetailsEventModel;
import com.quamelio.lc2.livechat4.ui.fragments.LC4ClientDetailsFragmentImpl;
import com.quamelio.lc2.livechat4.ui.interactors.LC4ChatInteractor;
import com.quamelio.lc2.livechat4.ui.viewmodels.mappers.ClientDetailsMapper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Details of the visitor of one context, taken from its latest entity_details event.
 */
public class LC4ClientDetailsPresenterImpl extends BaseListPresenterImpl<LC4ClientDetailsFragmentImpl> {

    /**
     * Key used both in the fragment arguments and in the saved state.
     */
    private static final String EXTRA_CONVERSATION_ID = "extra_conversation_id";

    private final LC4ChatInteractor chatInteractor;

    private String conversationId;
    private Subscription loadSubscription;

    public LC4ClientDetailsPresenterImpl(LC4ChatInteractor chatInteractor) {
        this.chatInteractor = chatInteractor;
    }

    /**
     * The configuration is (index among the visible panes, number of visible panes). "Hide
     * details" is offered only when the details pane sits beside the conversation in a two-pane
     * layout; with three panes the conversation keeps the details open.
     */
    public void configurationChange(Pair<Integer, Integer> configuration) {
        if (isViewAvailable()) {
            // Examples: (1, 2) shows Hide details and sets back navigation; (0, 1) sets back
            // navigation with the button hidden; (2, 3) does neither.
            getView().setHideDetailsVisibility(configuration.second == 2);
            if (configuration.second < 3) {
                getView().setBackNavigation(true);
            } else {
                getView().setBackNavigation(false);
            }
        }
    }

    /**
     * Null until onLoad or a restore sets it.
     */
    public String getDetailsId() {
        return conversationId;
    }

    @Override
    public void onItemClick(BaseViewModel model) {

    }

    @Override
    public void onLoad(Bundle arguments) {
        if (isViewAvailable()) {
            // When the key is absent the previous id is kept, which is how a restore, passing an
            // empty bundle, keeps the saved id.
            if (arguments != null && arguments.containsKey(EXTRA_CONVERSATION_ID)) {
                conversationId = arguments.getString(EXTRA_CONVERSATION_ID);
            }
            getView().updateViewConfiguration();
            if (loadSubscription == null) {
                // getChat emits nothing for an unknown id. Updates are filtered to this
                // conversation, and a burst less than 300 ms apart yields only the last one.
                // switchMap drops the details lookup of an older context once a newer one arrives.
                loadSubscription = Observable.merge(
                        chatInteractor.getChat(conversationId),
                        chatInteractor.getChatUpdates()
                                .filter(contextModel -> contextModel.getId().equals(conversationId))
                                .debounce(300, TimeUnit.MILLISECONDS))
                        // null when the context has no details yet
                        .switchMap(contextModel -> contextModel.getVisitorDetails().defaultIfEmpty(null))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<EntityDetailsEventModel>() {
                            @Override
                            public void onNext(EntityDetailsEventModel details) {
                                // details may be null, and ClientDetailsMapper receives it as is.
                                updateView(details);
                                super.onNext(details);
                            }
                        });
                addSubscriptionToLifeCycle(loadSubscription);
            }
        }
    }

    private void updateView(EntityDetailsEventModel details) {
        if (isViewAvailable()) {
            List<BaseViewModel> items = ClientDetailsMapper.map(getView().getContext(), details);
            // Rows whose field is gone are dropped; each row kind has a fixed id.
            for (int i = getView().getItemCount() - 1; i >= 0; i--) {
                // Walks from the end so removing a row does not shift the indices still to be
                // visited.
                if (!items.contains(getView().getItem(i))) {
                    getView().remove(getView().getItem(i));
                }
            }
            for (BaseViewModel item : items) {
                // Adds new rows and updates the ones already present with the same id.
                getView().addOrUpdate(item);
            }
            // Counted after the merge, so null or empty details end on the empty screen.
            if (getView().getItemCount() == 0) {
                getView().showEmpty();
            } else {
                getView().showList();
            }
        }
    }

    @Override
    public void onLoadFromInstance(Bundle savedInstanceState) {
        super.onLoadFromInstance(savedInstanceState);
        // Overrides any earlier id; it is null if none was saved.
        conversationId = savedInstanceState.getString(EXTRA_CONVERSATION_ID);
        // An empty bundle skips the argument check in onLoad, so the restored id is kept.
        onLoad(new Bundle());
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id even when it is null.
        outState.putString(EXTRA_CONVERSATION_ID, conversationId);
    }
}
