/*
 * Base of all server responses, with the subclass chosen from the "type" property of the incoming
 * JSON. Each registered name maps to a subclass whose apply writes its payload into the repos. An
 * unregistered type falls back to this class instead of raising an unknown-type error, and its
 * apply does nothing.
 */
package com.quamelio.lc2.livechat4.api.respones;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * visible = true keeps the type value in the type field as well as using it to pick the subclass.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, defaultImpl = LC4BaseResponse.class, property = "type", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = EntityResponse.class, name = EntityResponse.TYPE),
        @JsonSubTypes.Type(value = ContextResponse.class, name = ContextResponse.TYPE),
        @JsonSubTypes.Type(value = AckResponse.class, name = AckResponse.TYPE),
        @JsonSubTypes.Type(value = ContextInitResponse.class, name = ContextInitResponse.TYPE),
        @JsonSubTypes.Type(value = BroadcastResponse.class, name = BroadcastResponse.TYPE),
        @JsonSubTypes.Type(value = EventResponse.class, name = EventResponse.TYPE),
        @JsonSubTypes.Type(value = AuthResponse.class, name = AuthResponse.TYPE)
})
public class LC4BaseResponse {

    @JsonProperty("id")
    private String id;
    @JsonProperty("type")
    private String type;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    // Subclasses override this to apply their payload; the base leaves all state unchanged.
    public void apply() {
    }

}
