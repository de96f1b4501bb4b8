package com.quamelio.lc2.livechat4.api.models.events;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.helpers.CompareHelper;
import com.quamelio.lc2.foundation.helpers.TranslationHelper;
import com.quamelio.lc2.livechat4.api.enums.EntityType;
import com.quamelio.lc2.livechat4.api.models.entities.EntityModel;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.interfaces.LC4ApplicationRepo;

import rx.Observable;

/**
 * Base model of an event frame.
 * It has a few main fields, such as:
 * - type: which is responsible for declaring which model it is - MessageEvent etc.
 * - id: id of the event
 * - timestamp: time of the event
 * - entityId: which is id of an entity that sent it.
 */
@JsonTypeInfo (
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        visible = true,
        use = JsonTypeInfo.Id.NAME,
        defaultImpl = EventModel.class)
// This gives a hint what class to use depending on the given in JSON type:
@JsonSubTypes({
        // Only these four names map to subclasses. Any other or missing type deserializes as a
        // plain EventModel through defaultImpl.
        @JsonSubTypes.Type(value = MessageEventModel.class, name = "message"),
        @JsonSubTypes.Type(value = EntityDetailsEventModel.class, name = "entity_details"),
        @JsonSubTypes.Type(value = ContextStateEventModel.class, name = "context_state"),
        @JsonSubTypes.Type(value = MessageSeenEventModel.class, name = "message_seen")
})
public class EventModel implements Comparable<EventModel> {

    // Filled from the same "type" property Jackson uses to pick the subclass, because the type
    // info is marked visible.
    @JsonProperty("type")
    private String type;
    @JsonProperty("id")
    private String id;
    @JsonProperty("timestamp")
    private long timestamp;
    @JsonProperty("entity_id")
    private String entityId;
    @JsonProperty("context_id")
    private String contextId;

    public EventModel() {
    }

    // contextId is not set here and stays null unless the model comes from JSON.
    public EventModel(String type, String id, long timestamp, String entityId) {
        this.type = type;
        this.id = id;
        this.timestamp = timestamp;
        this.entityId = entityId;
    }

    // Equality uses only type and id. Timestamp, entityId and contextId are ignored, and the
    // getClass check keeps subclasses apart even when their fields match.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventModel that = (EventModel) o;

        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    /**
     * Returns name of the entity or a default "client" translation if null.
     */
    public String getAuthorName() {
        // Falls back to the translated client label both when no entity is found and when the
        // entity's name is null.
        return LC4EntitiesRepoImpl.getInstance().get(entityId)
                .filter(model -> model != null)
                .map(EntityModel::getName)
                .filter(name -> name != null)
                .defaultIfEmpty(TranslationHelper.getString(R.string.common_client)).toBlocking().first();
    }

    /**
     * Returns id of the context this event belongs to.
     */
    public String getContextId() {
        return contextId;
    }

    /**
     * Returns entity id assigned for this event
     */
    public String getEntityId() {
        return entityId;
    }

    /**
     * Returns id of the event.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns timestamp of an event.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns type, ie. message
     */
    public String getType() {
        return type;
    }

    /**
     * Returns type of the entity that sent this event (agent/visitor)
     */
    public int getUserType() {
        // Gives the visitor type when no entity, or no known type, is found for entityId, since
        // the views index their colours by it.
        return Math.max(LC4EntitiesRepoImpl.getInstance().getTypeForId(entityId), EntityType.VISITOR);
    }

    // Must match equals by hashing only type and id, with null counting as 0.
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    /**
     * Returns true if an event was sent by the current user's entity
     */
    public boolean isMine(LC4ApplicationRepo applicationRepo) {
        return Observable.just(entityId)
                .map(entityId -> {
                    EntityModel me = LC4EntitiesRepoImpl.getInstance().getMe(applicationRepo).toBlocking().first();
                    // False when either id is null or empty, or when there is no current entity.
                    // Otherwise the ids must match exactly.
                    return !TextUtils.isEmpty(entityId) && me != null && !TextUtils.isEmpty(me.getId()) && me.getId().equals(entityId);
                }).toBlocking().first();
    }

    // Orders by timestamp only, so two unequal events with the same timestamp compare as 0.
    @Override
    public int compareTo(EventModel other) {
        return CompareHelper.compare(getTimestamp(), other.getTimestamp());
    }
}
