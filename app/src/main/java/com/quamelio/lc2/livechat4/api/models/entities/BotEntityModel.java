/*
 * Holds a bot entity, the subclass Jackson picks for type "bot"; it adds no fields to the base
 * entity.
 */
package com.quamelio.lc2.livechat4.api.models.entities;

/**
 * Entity of a bot.
 */
public class BotEntityModel extends EntityModel {

    public static final String TYPE = "bot";

    public BotEntityModel() {
    }

    public BotEntityModel(String id, String type, String avatar, String name) {
        super(id, type, avatar, name);
    }
}
