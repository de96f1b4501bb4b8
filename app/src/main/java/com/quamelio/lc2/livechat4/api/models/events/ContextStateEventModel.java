/*
 * Wraps a context_state frame. Jackson fills the nested data object from "data", and getState
 * turns its state string into a ChatState int code on every call.
 */
package com.quamelio.lc2.livechat4.api.models.events;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.quamelio.lc2.foundation.enums.ChatState;

/**
 * Each frame of context_state provides the chat state.
 */
public class ContextStateEventModel extends EventModel {

    public static final String TYPE = "context_state";
    @JsonProperty("data")
    public Data data;

    public int getState() {
        return ChatState.fromString(data.getState());
    }

    public static class Data {
        @JsonProperty("state")
        private String state;

        public String getState() {
            return state;
        }
    }
}
