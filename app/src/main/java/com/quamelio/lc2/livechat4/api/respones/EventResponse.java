/*
 * Applies a single event pushed by the server. Message and seen events are added to their context
 * only when that context is already stored, and broadcasts from the same sender in that context
 * are cleared first. Entity-details events update a known entity's name and avatar and re-announce
 * the context by id. Other event kinds are ignored.
 */
package com.quamelio.lc2.livechat4.api.respones;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.quamelio.lc2.livechat4.api.models.ContextModel;
import com.quamelio.lc2.livechat4.api.models.events.EntityDetailsEventModel;
import com.quamelio.lc2.livechat4.api.models.events.EventModel;
import com.quamelio.lc2.livechat4.api.models.events.MessageEventModel;
import com.quamelio.lc2.livechat4.api.models.events.MessageSeenEventModel;
import com.quamelio.lc2.livechat4.api.repos.LC4BroadcastRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4ContextRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;

import rx.Observable;

public class EventResponse extends LC4BaseResponse {

    public static final String TYPE = "event";

    @JsonProperty("payload")
    private EventModel payload;

    @Override
    public void apply() {
        if (payload instanceof MessageEventModel || payload instanceof MessageSeenEventModel) {
            // Blocks on the first emitted context. A null result means the context is unknown, and
            // the event is dropped.
            ContextModel contextModel = LC4ContextRepoImpl.getInstance().get(payload.getContextId()).toBlocking().first();
            if (contextModel != null) {
                // A message or seen event from an entity supersedes its broadcasts in that
                // context, such as a sneak peek, so they are removed by context id and entity id.
                LC4BroadcastRepoImpl.getInstance().remove(payload.getContextId(), payload.getEntityId()).subscribe();
                contextModel.addEvent(payload);
                LC4ContextRepoImpl.getInstance().changed(contextModel);
            }
        } else if (payload instanceof EntityDetailsEventModel) {
            // just plus ofType only narrows the payload to EntityDetailsEventModel for the lambda.
            // As in ContextResponse, missing entities are skipped and only non-empty fields
            // overwrite.
            Observable.just(payload).ofType(EntityDetailsEventModel.class)
                    .subscribe(event -> LC4EntitiesRepoImpl.getInstance().get(event.getEntityId())
                            .filter(model -> model != null)
                            .subscribe(model -> {
                                if (!TextUtils.isEmpty(event.getName())) {
                                    model.setName(event.getName());
                                }
                                if (!TextUtils.isEmpty(event.getAvatar())) {
                                    model.setAvatar(event.getAvatar());
                                }
                                LC4ContextRepoImpl.getInstance().changed(payload.getContextId());
                            }));
        }
    }

}
