/*
 * Drives the transfer target list. Initial and live agent and group streams, minus the current
 * agent, are merged into TransferViewModels; available ones are added and unavailable ones
 * removed. agentAndGroupStates records which ids are listed and of which type. A second stream
 * combines the latest full agent and group lists and prunes listed ids that no longer show a
 * non-offline status. Section headers for agents and groups appear only while at least one item of
 * that type is listed. Tapping an item transfers visitorId to that target and finishes the screen.
 */
package com.quamelio.lc2.livechat2.ui.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.presenters.BaseListPresenterImpl;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.GroupModel;
import com.quamelio.lc2.livechat2.ui.fragments.TransferFragmentImpl;
import com.quamelio.lc2.livechat2.ui.interactors.AgentInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.GroupInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.TransferInteractor;
import com.quamelio.lc2.livechat2.ui.presenters.interfaces.TransferPresenter;
import com.quamelio.lc2.livechat2.ui.viewmodels.common.SimpleHeaderViewModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.mappers.TransferMapper;
import com.quamelio.lc2.livechat2.ui.viewmodels.transfers.TransferViewModel;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.schedulers.Schedulers;

public class TransferPresenterImpl extends BaseListPresenterImpl<TransferFragmentImpl> implements TransferPresenter {

    private final AgentInteractor agentInteractor;
    private final GroupInteractor groupInteractor;
    private final TransferInteractor transferInteractor;
    /**
     * Maps each listed id to its type, AGENTS or GROUPS. Agent ids are logins and group ids are
     * numeric ids as strings. The map drives header visibility and the pruning done by
     * refreshSubscription.
     */
    private final ConcurrentHashMap<String, Integer> agentAndGroupStates;
    /**
     * Holds the two header models, built once with the type value as their text. Index 0 is the
     * agents header and index 1 is the groups header.
     */
    private final List<SimpleHeaderViewModel> HEADERS = new ArrayList<>();
    private String visitorId;
    private Subscription loadSubscription;
    private Subscription refreshSubscription;

    public TransferPresenterImpl(AgentInteractor agentInteractor, GroupInteractor groupInteractor, TransferInteractor transferInteractor) {
        this.agentInteractor = agentInteractor;
        this.groupInteractor = groupInteractor;
        this.transferInteractor = transferInteractor;
        agentAndGroupStates = new ConcurrentHashMap<>();
        HEADERS.add(new SimpleHeaderViewModel(String.valueOf(TransferViewModel.AGENTS)));
        HEADERS.add(new SimpleHeaderViewModel(String.valueOf(TransferViewModel.GROUPS)));
    }

    @Override
    public void onItemClick(BaseViewModel baseViewModel) {

        // Headers and other non-transfer rows are ignored. The transfer is fired and the screen
        // finishes straight away with result -1, the value of Activity.RESULT_OK, without waiting
        // for the outcome.
        if (baseViewModel instanceof TransferViewModel) {
            if (((TransferViewModel) baseViewModel).getType() == TransferViewModel.AGENTS) {
                transferInteractor.transferToAgent(baseViewModel.getId(), visitorId);
            } else {
                transferInteractor.transferToGroup(baseViewModel.getId(), visitorId);
            }
            getView().finishWithResult(-1, new Intent());
        }
    }

    @Override
    public void onLoad(Bundle bundle) {
        if (isViewAvailable()) {
            getView().setTitle(R.string.transfer);
            // visitorId is read only when the key is present. The bundle is then cleared, so a
            // later onLoad with the same bundle leaves visitorId unchanged.
            if (bundle != null && bundle.containsKey("extra_visitor_id")) {
                visitorId = bundle.getString("extra_visitor_id");
            }
            if (bundle != null) {
                bundle.clear();
            }
            // loadSubscription is never reset to null, because onCompleted only drops it from the
            // lifecycle. The merged stream is therefore started only once per presenter.
            if (loadSubscription == null) {
                // Agents marked isMe are filtered out before mapping, and mapper results that are
                // null are dropped after the merge.
                addSubscriptionToLifeCycle(loadSubscription = Observable.merge(Observable.merge(agentInteractor.getAllAgents(), agentInteractor.getAgentUpdates()).filter((model) -> !model.isMe()).map(TransferMapper::map), Observable.merge(groupInteractor.getAllGroups(), groupInteractor.getGroupUpdates()).map(TransferMapper::map))
                        .filter((viewModel) -> viewModel != null)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<TransferViewModel>() {

                            @Override
                            public void onCompleted() {
                                removeSubscriptionFromLifeCycle(loadSubscription);
                            }

                            @Override
                            public void onNext(TransferViewModel transferViewModel) {
                                updateView(transferViewModel);
                                super.onNext(transferViewModel);
                            }
                        }));
            }

            if (refreshSubscription == null) {
                // combineLatest emits only after both list streams have emitted once, then again
                // on each new list from either. It works on a copy so the shared map is not
                // changed on the computation thread. For example, listed {"agent1":AGENTS,
                // "7":GROUPS}, agent1 online and group 7 offline give {"7":GROUPS}.
                addSubscriptionToLifeCycle(refreshSubscription = Observable.combineLatest(agentInteractor.getAllAgentsUpdates(), groupInteractor.getAllGroupsUpdates(), (agentModels, groupModels) -> {
                    // collect the listed ids whose agent or group is no longer in status 2
                    ConcurrentHashMap<String, Integer> map = new ConcurrentHashMap<>(agentAndGroupStates);
                    for (AgentModel model : agentModels) {
                        if (model.getStatus() != AgentModel.Status.OFFLINE) {
                            map.remove(model.getLogin());
                        }
                    }
                    for (GroupModel model : groupModels) {
                        if (model.getStatus() != AgentModel.Status.OFFLINE) {
                            map.remove(String.valueOf(model.getId()));
                        }
                    }
                    return map;
                }).subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BackPressureSubscriber<ConcurrentHashMap<String, Integer>>() {
                            @Override
                            public void onNext(ConcurrentHashMap<String, Integer> topRemovedEntries) {
                                // Every id still in the result is removed from the view and from
                                // the map. Headers and the empty or list state are recomputed only
                                // when at least one id was removed. updateView(null) performs just
                                // that empty-or-list check.
                                boolean changed = topRemovedEntries.size() > 0;
                                for (String id : topRemovedEntries.keySet()) {
                                    getView().removeById(id);
                                    agentAndGroupStates.remove(id);
                                }
                                if (changed) {
                                    updateHeaders();
                                    updateView(null);
                                }

                                super.onNext(topRemovedEntries);
                            }
                        }));
            }
        }
    }

    @Override
    public void onLoadFromInstance(Bundle state) {
        super.onLoadFromInstance(state);
        // visitorId is restored from the saved state. onLoad is then given an empty Bundle, which
        // lacks the key, so the restored value is not overwritten.
        visitorId = state.getString("extra_visitor_id");
        onLoad(new Bundle());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves visitorId so it survives recreation and can be read back in onLoadFromInstance.
        outState.putString("extra_visitor_id", visitorId);
    }

    @Override
    public void onRefresh() {
        if (isViewAvailable()) {
            // Both subscription fields stay set after the first load, so this call re-sets the
            // title but starts no new streams.
            onLoad(null);
        }
    }

    /**
     * Scans the listed types and stops early once both are found. Each header is then added if its
     * type is present and removed otherwise. For example, {"agent1":AGENTS} adds the agents header
     * and removes the groups header.
     */
    private synchronized void updateHeaders() {
        boolean containsAgent = false;
        boolean containsGroup = false;
        for (String key : agentAndGroupStates.keySet()) {
            Integer integer = agentAndGroupStates.get(key);
            if (integer.equals(TransferViewModel.AGENTS)) {
                containsAgent = true;
            }
            if (integer.equals(TransferViewModel.GROUPS)) {
                containsGroup = true;
            }
            if (containsAgent && containsGroup) {
                break;
            }
        }
        if (containsAgent) {
            getView().addOrUpdate(HEADERS.get(0));
        } else {
            getView().remove(HEADERS.get(0));
        }
        if (containsGroup) {
            getView().addOrUpdate(HEADERS.get(1));
        } else {
            getView().remove(HEADERS.get(1));
        }
    }

    private void updateView(TransferViewModel transferViewModel) {
        if (isViewAvailable()) {
            if (transferViewModel != null) {
                // An agent is removed when its status is OFFLINE, and a group is removed when it
                // is not accepting chats. Anything else is recorded with its type and added or
                // updated. The map is changed before updateHeaders so the headers reflect this
                // item.
                if (((transferViewModel.getType() == TransferViewModel.AGENTS && transferViewModel.getStatus() == AgentModel.Status.OFFLINE)) || ((transferViewModel.getType() == TransferViewModel.GROUPS && !transferViewModel.isAcceptingChats()))) {
                    Logger.logDebug("removing id:" + transferViewModel.getId());
                    agentAndGroupStates.remove(transferViewModel.getId());
                    updateHeaders();
                    getView().remove(transferViewModel);
                } else {
                    Logger.logDebug("adding id:" + transferViewModel.getId());
                    agentAndGroupStates.put(transferViewModel.getId(), transferViewModel.getType());
                    updateHeaders();
                    getView().addOrUpdate(transferViewModel);
                }
            }

            // The empty or list state follows the view's item count, which includes headers. When
            // called with null, only this step runs.
            if (getView().getItemCount() == 0) {
                getView().showEmpty();
            } else {
                getView().showList();
            }
        }

    }
}
