package com.quamelio.lc2.livechat4.ui.interactors;

import com.quamelio.lc2.foundation.api.repo.CannedRepoImpl;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.models.CannedEntryModel;
import com.quamelio.lc2.livechat4.api.models.ContextModel;
import com.quamelio.lc2.livechat4.api.models.broadcasts.BroadcastModel;
import com.quamelio.lc2.livechat4.api.models.broadcasts.SneakPeekModel;
import com.quamelio.lc2.livechat4.api.repos.LC4BroadcastRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4ContextRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4RequestRepoImpl;
import com.quamelio.lc2.livechat4.api.request.SendMessageRequest;

import rx.Observable;

/**
 * Presenter-facing LC4 chat operations over the in-memory context, request and broadcast repos.
 * The get* streams are snapshots that complete; the *Updates streams follow the repos and never
 * complete. Update tuples carry the SubjectAction (0 added, 1 changed, 2 removed).
 */
public class LC4ChatInteractor {

    /**
     * The context with this id; emits nothing when it is unknown.
     */
    public Observable<ContextModel> getChat(String contextId) {
        return LC4ContextRepoImpl.getInstance().get(contextId)
                .filter(contextModel -> contextModel != null);
    }

    public Observable<ContextModel> getCurrentChats() {
        return LC4ContextRepoImpl.getInstance().getAll();
    }

    public Observable<ContextModel> getChatUpdates() {
        return LC4ContextRepoImpl.getInstance().observe()
                .map(Tuple::getSecond);
    }

    public Observable<CannedEntryModel> getCannedEntries(final String text) {
        return CannedRepoImpl.getInstance().getAll()
                .filter(cannedEntryModel -> cannedEntryModel.matches(text));
    }

    /**
     * Every stored message request, each tagged 0 (added).
     */
    public Observable<Tuple<Integer, SendMessageRequest>> getMessageRequest() {
        return LC4RequestRepoImpl.getInstance().getAll()
                .ofType(SendMessageRequest.class)
                .map(request -> new Tuple<>(0, request));
    }

    public Observable<Tuple<Integer, SendMessageRequest>> getMessageRequestUpdates() {
        return LC4RequestRepoImpl.getInstance().observe()
                .filter(update -> update.getSecond() instanceof SendMessageRequest)
                .map(update -> new Tuple<>(update.getFirst(), (SendMessageRequest) update.getSecond()));
    }

    public Observable<Tuple<Integer, BroadcastModel>> getSneakPeekUpdates() {
        return LC4BroadcastRepoImpl.getInstance().observe()
                .filter(update -> update.getSecond() instanceof SneakPeekModel);
    }
}
