/*
 * Jackson deserializer mapping a message author string to an integer code: visitor 0, agent 1,
 * supervisor 2.
 */
package com.quamelio.lc2.livechat2.api.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class MessageUserTypeJsonDeserializer extends JsonDeserializer<Integer> {
    public static final String NONE = "none";
    public static final String AGENT = "agent";
    public static final String SUPERVISOR = "supervisor";
    public static final String VISITOR = "visitor";

    @Override
    public Integer deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        String author = p.readValuesAs(String.class).next();
        int ret;
        // Matching is case-sensitive, and a null author throws NullPointerException.
        switch (author) {
            case AGENT:
                ret = 1;
                break;
            case SUPERVISOR:
                ret = 2;
                break;
            case VISITOR:
                ret = 0;
                break;
            // Any other string, including the value of NONE ("none"), gives -1.
            default:
                ret = -1;
        }

        return ret;
    }
}
