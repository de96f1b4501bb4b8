/*
 * Reads the signed-in agent's profile and the agents list from shared repository singletons as
 * RxJava streams. It also changes whether the agent accepts chats, both in the local profile and
 * on the server.
 */
package com.quamelio.lc2.livechat2.ui.interactors;

import com.quamelio.lc2.foundation.api.TransportService;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.UserRepo;
import com.quamelio.lc2.livechat2.api.requests.UpdateAgentInfoRequest;

import rx.Observable;

import java.util.Collection;

public class AgentInteractor {

    /**
     * Value of setAcceptingChats that means accepting; any other value stores not accepting.
     */
    public static final int ACCEPT_CHATS = 0;

    public Observable<MyProfileRepo> getCurrentUser() {
        return Observable.just(MyProfileRepo.INSTANCE);
    }

    public Observable<AgentModel> getAgentUpdates() {
        return AgentsRepo.INSTANCE.observeSingle();
    }

    public Observable<AgentModel> getAllAgents() {
        // The agent collection is fetched at call time and emitted item by item on each
        // subscription.
        return Observable.from(AgentsRepo.INSTANCE.getAllAgents());
    }

    public Observable<Collection<AgentModel>> getAllAgentsUpdates() {
        return AgentsRepo.INSTANCE.observeAll();
    }

    public Observable<MyProfileRepo> getCurrentUserChanges() {
        return UserRepo.INSTANCE.observe();
    }

    public void setAcceptingChats(int acceptingChats) {
        // Does nothing while logged out. Example: 0 stores accepting as true and sends "0"; 1
        // stores false and sends "1".
        if (ApplicationStatusRepo.INSTANCE.isLoggedIn()) {
            MyProfileRepo.INSTANCE.setAcceptingChats(acceptingChats == ACCEPT_CHATS);
            TransportService.send(new UpdateAgentInfoRequest("$", String.valueOf(acceptingChats), "$", "0", "0"));
        }
    }
}
