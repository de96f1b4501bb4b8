/*
 * Stores an entity sent by the server in the entities repo. No context is re-announced here.
 */
package com.quamelio.lc2.livechat4.api.respones;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.quamelio.lc2.livechat4.api.models.entities.EntityModel;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;

public class EntityResponse extends LC4BaseResponse {

    public static final String TYPE = "entity";

    @JsonProperty("payload")
    private EntityModel entity;

    @Override
    public void apply() {
        LC4EntitiesRepoImpl.getInstance().add(entity);
    }

}
