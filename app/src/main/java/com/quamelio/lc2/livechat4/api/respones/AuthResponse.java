/*
 * Applies a successful authentication whose payload is the signed-in user's entity. The entity is
 * stored and its id saved as the own entity id before the login status is raised, so anything
 * reacting to the login can already find it. Canned replies are then loaded in the background.
 */
package com.quamelio.lc2.livechat4.api.respones;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.quamelio.lc2.foundation.api.repo.CannedRepoImpl;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.foundation.models.CannedEntryModel;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat4.api.models.entities.EntityModel;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;
import com.quamelio.lc2.livechat4.api.retrofit.ApiClient;

import rx.schedulers.Schedulers;

public class AuthResponse extends LC4BaseResponse {

    public static final String TYPE = "authentication";

    @JsonProperty("payload")
    private EntityModel entityModel;

    @Override
    public void apply() {
        LC4EntitiesRepoImpl.getInstance().add(entityModel);
        LC4ApplicationRepoImpl.getInstance().setMineEntityId(entityModel.getId());
        ApplicationStatusRepo.INSTANCE.loggedIn();
        // Canned replies are fetched on the io scheduler, and each one is added to the canned repo
        // on the computation scheduler. A failed fetch is only logged.
        ApiClient
                .getInstance()
                .cannedResponses()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(responses -> {
                    for (CannedEntryModel canned : responses) {
                        CannedRepoImpl.getInstance().add(canned);
                    }
                }, Logger::log);
    }

}
