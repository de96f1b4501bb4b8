/*
 * Holds an agent entity, the subclass Jackson picks when an entity's "type" is "agent"; it adds
 * the licence, read from the JSON key spelled "license".
 */
package com.quamelio.lc2.livechat4.api.models.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Entity of an agent.
 */
public class AgentEntityModel extends EntityModel {

    public static final String TYPE = "agent";
    @JsonProperty("license")
    private String licence;

    public AgentEntityModel() {
    }

    /**
     * The type is passed through as given rather than set to TYPE, so callers supply it
     * themselves.
     */
    public AgentEntityModel(String id, String type, String avatar, String name, String licence) {
        super(id, type, avatar, name);
        this.licence = licence;
    }

    public String getLicence() {
        return licence;
    }
}
