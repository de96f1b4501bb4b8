/*
 * Stores a context received from the server. Its entity-details events are then used to refresh
 * the names and avatars of entities that are already known, and the context is re-announced after
 * each update.
 */
package com.quamelio.lc2.livechat4.api.respones;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.quamelio.lc2.livechat4.api.models.ContextModel;
import com.quamelio.lc2.livechat4.api.models.events.EntityDetailsEventModel;
import com.quamelio.lc2.livechat4.api.models.events.EventModel;
import com.quamelio.lc2.livechat4.api.repos.LC4ContextRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;

import rx.Observable;

public class ContextResponse extends LC4BaseResponse {

    public static final String TYPE = "context";

    @JsonProperty("payload")
    private ContextModel contextModel;

    @Override
    public void apply() {
        LC4ContextRepoImpl.getInstance().add(contextModel);

        // Entity-details events are grouped by entity id. For each event that passes, the entity
        // is looked up and left alone if it is missing. Lookup errors are swallowed by the empty
        // error handler.
        Observable.from(contextModel.getEvents())
                .ofType(EntityDetailsEventModel.class)
                .groupBy(EventModel::getEntityId)
                .switchMap(groupedObservable -> groupedObservable)
                .subscribe(event -> LC4EntitiesRepoImpl.getInstance().get(event.getEntityId())
                        .filter(model -> model != null)
                        .subscribe(model -> {
                            // Only non-empty values overwrite: an event with an empty name and a
                            // set avatar changes just the avatar.
                            if (!TextUtils.isEmpty(event.getName())) {
                                model.setName(event.getName());
                            }
                            if (!TextUtils.isEmpty(event.getAvatar())) {
                                model.setAvatar(event.getAvatar());
                            }
                            LC4ContextRepoImpl.getInstance().changed(contextModel);
                        }, error -> {
                        }));

    }

}
