/*
 * Jackson deserializer that multiplies the long value it reads by 1000.
 */
package com.quamelio.lc2.livechat2.api.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class TimeStampJsonDeserializer extends JsonDeserializer<Long> {
    @Override
    public Long deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // For example, 1500 becomes 1500000; a null value throws NullPointerException when
        // unboxed.
        return p.readValuesAs(Long.class).next() * 1000;
    }
}
