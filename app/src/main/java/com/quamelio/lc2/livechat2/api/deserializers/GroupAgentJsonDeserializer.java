/*
 * Jackson deserializer that reads an array of agent objects and keeps only their logins in a
 * HashSet, so duplicate logins collapse into one entry and array order is not kept.
 */
package com.quamelio.lc2.livechat2.api.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.quamelio.lc2.livechat2.api.model.AgentModel;

import java.io.IOException;
import java.util.HashSet;

public class GroupAgentJsonDeserializer extends JsonDeserializer<HashSet<String>> {
    @Override
    public HashSet<String> deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        HashSet<String> hset = new HashSet<>();
        // An empty array gives an empty set.
        AgentModel[] agentModels = parser.readValuesAs(AgentModel[].class).next();
        for (AgentModel agent : agentModels) {
            hset.add(agent.getLogin());
        }
        return hset;
    }
}
