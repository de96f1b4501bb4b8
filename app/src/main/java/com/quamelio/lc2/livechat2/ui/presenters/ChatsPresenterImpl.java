/*
 * Drives the chats list screen. One stream merges the current chats with live non-history updates,
 * maps each chat to a ChatViewModel and adds or updates its row. A second stream compares every
 * full chat list with the rows already shown and removes those that vanished. Both streams share
 * chatStates, which records which rows are shown and their last state. Each stream is created at
 * most once per presenter.
 */
package com.quamelio.lc2.livechat2.ui.presenters;

import android.os.Bundle;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.presenters.BaseListPresenterImpl;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.ui.fragments.ChatsFragmentImpl;
import com.quamelio.lc2.livechat2.ui.interactors.ChatInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat2.ui.presenters.interfaces.ChatsPresenter;
import com.quamelio.lc2.livechat2.ui.viewmodels.chats.ChatViewModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.mappers.ChatMapper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.schedulers.Schedulers;

public class ChatsPresenterImpl extends BaseListPresenterImpl<ChatsFragmentImpl> implements ChatsPresenter {

  private final ChatInteractor chatInteractor;

  private final NavigationInteractor navigationInteractor;

  private Subscription refreshSubscription;

  private Subscription loadSubscription;

  /**
   * Holds the last chat state of each shown row under the id stored by updateView. Its keys decide
   * whether a closed chat may still update a row and which rows the refresh stream removes.
   */
  ConcurrentHashMap<String, Integer> chatStates;

  public ChatsPresenterImpl(ChatInteractor chatInteractor, NavigationInteractor navigationInteractor) {
    this.chatInteractor = chatInteractor;
    this.navigationInteractor = navigationInteractor;
    chatStates = new ConcurrentHashMap<>();
  }

  @Override
  public void onItemClick(BaseViewModel item) {
    // Chats supervised by this agent open the supervise screen, and all other chats open the
    // conversation.
    if (isViewAvailable() && item instanceof ChatViewModel) {
      if (((ChatViewModel) item).isSupervisedByMe()) {
        navigationInteractor.openSupervise(getView().getContext(), item.getId());
      } else {
        navigationInteractor.openConversation(getView().getContext(), item.getId());
      }
    }
  }

  @Override
  public void onLoad(Bundle savedInstanceState) {
    if (isViewAvailable()) {
      // Called with null so that the empty or list state is set before any data arrives.
      updateView(null);
      // The null checks keep onRefresh and onLoadFromInstance from stacking duplicate
      // subscriptions, so calling onLoad again only re-runs this updateView call.
      if (loadSubscription == null) {
        // A closed chat passes the filter only if its row is already shown, so it updates that row
        // but is never added as a new one. Mapping and filtering run on a computation thread, and
        // rows are updated on the main thread.
        loadSubscription = Observable.merge(chatInteractor.getCurrentChats(),
            chatInteractor.getChatUpdates().filter(chatModel -> !chatModel.isHistory()))
            .filter(chatModel -> !chatModel.isClosed() || (chatModel.isClosed() && chatStates.containsKey(chatModel.getVisitorId())))
            .map((ChatModel chat) -> ChatMapper.map(chat, getView().getContext(), chatStates.get(chat.getVisitorId())))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BackPressureSubscriber<ChatViewModel>() {
              @Override
              public void onNext(ChatViewModel chatViewModel) {
                updateView(chatViewModel);
                super.onNext(chatViewModel);
              }
            });

        addSubscriptionToLifeCycle(loadSubscription);
      }

      if (refreshSubscription == null) {
        // Each full list yields the shown ids missing from it. For example, if chatStates holds a,
        // b and c and the list contains a and c, only b is returned and removed.
        refreshSubscription = chatInteractor.getAllChatsUpdates()
            .map((List<ChatModel> chatModels) -> {
              // chats that are shown but no longer present in the full list
              ConcurrentHashMap<String, Integer> closedChats = new ConcurrentHashMap<>(chatStates);
              for (ChatModel chatModel : chatModels) {
                closedChats.remove(chatModel.getVisitorId());
              }
              return closedChats;
            })
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BackPressureSubscriber<ConcurrentHashMap<String, Integer>>() {
              @Override
              public void onNext(ConcurrentHashMap<String, Integer> chatModels) {
                // The empty or list state is refreshed only when rows were actually removed, since
                // that is the only way the count could drop to zero here.
                boolean updateView = chatModels.size() > 0;
                for (String visitorId:chatModels.keySet()) {
                  getView().removeById(visitorId);
                  chatStates.remove(visitorId);
                }
                if (updateView) {
                  updateView(null);
                }
                super.onNext(chatModels);
              }
            });

        addSubscriptionToLifeCycle(refreshSubscription);
      }
    }
  }



  @Override
  public void onLoadFromInstance(Bundle savedInstanceState) {
    super.onLoadFromInstance(savedInstanceState);

    // After the base restore, this runs the same one-time subscription setup as a fresh load.
    onLoad(null);
  }

  @Override
  public void onRefresh() {
    if (isViewAvailable()) {
      onLoad(null);
    }
  }

  /**
   * With null, it only switches between the empty and list states. With a model, it first records
   * the model's state and adds or updates its row, so the item count already includes it.
   */
  private void updateView(ChatViewModel viewModel) {
    if (isViewAvailable()) {
      if (viewModel != null) {
        chatStates.put(viewModel.getId(),viewModel.getChatState());
        getView().addOrUpdate(viewModel);
      }
      if (getView().getItemCount() == 0) {
        getView().showEmpty();
      } else {
        getView().showList();
      }
    }
  }
}
