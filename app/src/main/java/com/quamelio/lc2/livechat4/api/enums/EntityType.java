package com.quamelio.lc2.livechat4.api.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * User type of an entity. Each int constant pairs with the entity "type" string, which fromString
 * maps back to it. The codes are the view user types: 0 visitor, 1 agent, 2 bot.
 */
public class EntityType {
    public static final int UNKNOWN = -1;

    public static final int VISITOR = 0;
    public static final String VISITOR_STRING = "visitor";

    public static final int AGENT = 1;
    public static final String AGENT_STRING = "agent";

    public static final int BOT = 2;
    public static final String BOT_STRING = "bot";

    @IntDef({UNKNOWN,
        VISITOR,
        AGENT,
        BOT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Null, "" and any other string give UNKNOWN.
     */
    @Type
    public static int fromString(String value) {
        if (value == null) {
            return UNKNOWN;
        }
        switch (value) {
            case VISITOR_STRING:
                return VISITOR;
            case AGENT_STRING:
                return AGENT;
            case BOT_STRING:
                return BOT;
            default:
                return UNKNOWN;
        }
    }
}
