/*
 * Jackson deserializer that reads an agent status string and converts it to an Integer code
 * through AgentModel.Status.fromString, so status fields hold codes rather than text.
 */
package com.quamelio.lc2.livechat2.api.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.quamelio.lc2.livechat2.api.model.AgentModel;

import java.io.IOException;

public class AgentStatusJsonDeserializer extends JsonDeserializer<Integer> {
    @Override
    public Integer deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        String agentStatus = parser.readValuesAs(String.class).next();
        return AgentModel.Status.fromString(agentStatus);
    }
}
