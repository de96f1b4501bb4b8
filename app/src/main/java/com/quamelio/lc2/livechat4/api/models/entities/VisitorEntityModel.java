/*
 * Holds a visitor entity, the subclass Jackson picks for type "visitor"; it adds nothing to the
 * base entity.
 */
package com.quamelio.lc2.livechat4.api.models.entities;

/**
 * Entity of a visitor.
 */
public class VisitorEntityModel extends EntityModel {

    public static final String TYPE = "visitor";

    public VisitorEntityModel() {
    }

    public VisitorEntityModel(String id, String type, String avatar, String name) {
        super(id, type, avatar, name);
    }
}
