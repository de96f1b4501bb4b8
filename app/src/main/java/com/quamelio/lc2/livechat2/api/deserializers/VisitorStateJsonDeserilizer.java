/*
 * Jackson deserializer reading a visitor state string and converting it to an Integer code through
 * VisitorModel.State.fromString; VisitorHandler later turns that code back into a string with
 * codeFromState and switches on it.
 */
package com.quamelio.lc2.livechat2.api.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;

import java.io.IOException;

public class VisitorStateJsonDeserilizer extends JsonDeserializer<Integer> {
    @Override
    public Integer deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        String visitorState = parser.readValuesAs(String.class).next();

        return VisitorModel.State.fromString(visitorState);
    }
}
