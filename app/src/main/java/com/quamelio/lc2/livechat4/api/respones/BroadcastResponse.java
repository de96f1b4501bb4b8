/*
 * Stores sneak peeks that come from other entities, replacing older ones from the same entity in
 * the same context. Other broadcast kinds, and sneak peeks from the own entity, are ignored.
 */
package com.quamelio.lc2.livechat4.api.respones;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.quamelio.lc2.livechat4.api.models.broadcasts.BroadcastModel;
import com.quamelio.lc2.livechat4.api.models.broadcasts.SneakPeekModel;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4BroadcastRepoImpl;

public class BroadcastResponse extends LC4BaseResponse {

    public static final String TYPE = "broadcast";

    @JsonProperty("payload")
    private BroadcastModel payload;

    @Override
    public void apply() {
        // Blocks until the own entity id is emitted and compares it with the sender, so the user's
        // own sneak peeks are skipped.
        if (payload instanceof SneakPeekModel && !LC4ApplicationRepoImpl.getInstance()
                .getMineEntityId()
                .map(mineEntityId -> mineEntityId.equals(payload.getEntityId()))
                .toBlocking()
                .first()) {

            // Each earlier sneak peek that matches both context and sender is removed first, so
            // the new one replaces it instead of sitting beside it.
            LC4BroadcastRepoImpl.getInstance()
                    .getAll()
                    .ofType(SneakPeekModel.class)
                    .filter(broadcast -> broadcast.getContextId().equals(payload.getContextId())
                            && broadcast.getEntityId().equals(payload.getEntityId()))
                    .toBlocking()
                    .forEach(model -> LC4BroadcastRepoImpl.getInstance()
                            .remove(model.getId(), false)
                            .subscribe());
            LC4BroadcastRepoImpl
                    .getInstance()
                    .add(payload);
        }
    }

}
