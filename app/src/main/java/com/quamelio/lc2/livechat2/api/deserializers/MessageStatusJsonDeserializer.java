/*
 * Jackson deserializer turning a seen flag into a message status code: true gives 2, false gives
 * 3.
 */
package com.quamelio.lc2.livechat2.api.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class MessageStatusJsonDeserializer extends JsonDeserializer<Integer> {
    @Override
    public Integer deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        // Unboxing into a primitive boolean means a null value throws NullPointerException.
        boolean isSeen = parser.readValuesAs(Boolean.class).next();
        return isSeen ? 2 : 3;
    }
}
