/*
 * Models a chat participant read from JSON. Jackson reads the "type" property to choose the agent,
 * bot or visitor subclass, and falls back to this class for any other value. Because the property
 * is visible, the type string is also stored in the type field. Equality and hashing use only id
 * and type, so two entities with the same id and type match even if their names or avatars differ.
 * The numeric kind is worked out from that stored type string through EntityType.
 */
package com.quamelio.lc2.livechat4.api.models.entities;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.quamelio.lc2.foundation.api.repo.interfaces.BaseModel;
import com.quamelio.lc2.livechat4.api.enums.EntityType;

/**
 * Base entity that is used in event models. The "type" property selects the subclass
 * jackson deserializes into.
 */
@JsonTypeInfo (
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        visible = true,
        use = JsonTypeInfo.Id.NAME,
        defaultImpl = EntityModel.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = AgentEntityModel.class, name = "agent"),
        @JsonSubTypes.Type(value = BotEntityModel.class, name = "bot"),
        @JsonSubTypes.Type(value = VisitorEntityModel.class, name = "visitor")
})
public class EntityModel implements BaseModel {

    @JsonProperty("id")
    private String id;
    /**
     * Type of an entity.
     */
    @JsonProperty("type")
    private String type;
    @JsonProperty("avatar")
    private String avatar;
    @JsonProperty("name")
    private String name;

    public EntityModel() {
    }

    public EntityModel(String id, String type, String avatar, String name) {
        this.id = id;
        this.type = type;
        this.avatar = avatar;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EntityModel entityModel = (EntityModel) o;
        // Compares id first and then type, and expects both to be set; name and avatar play no
        // part.
        if (!id.equals(entityModel.id)) return false;
        return type.equals(entityModel.type);
    }

    public String getAvatar() {
        return avatar;
    }

    // Maps the type string to EntityType's int code on every call; the raw string stays available
    // through getType.
    public int getEntityType() {
        return EntityType.fromString(type);
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals uses, so equal entities hash alike; like equals,
        // it needs a non-null id and type.
        int result = id.hashCode();
        result = 31 * result + type.hashCode();
        return result;
    }

    // Only name and avatar have setters; id and type, which equality and hashing use, have none,
    // so changing a stored entity this way leaves its hash unchanged.
    public void setAvatar(String avatarUrl) {
        avatar = avatarUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
