package com.quamelio.lc2.livechat2.api.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class NumericBooleanDeserializer extends JsonDeserializer<Boolean> {
    @Override
    public Boolean deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        // Any non-zero number is true, so 1 gives true and 0 gives false. A JSON boolean counts
        // as 1 or 0.
        return parser.getValueAsInt() != 0;
    }
}
