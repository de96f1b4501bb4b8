/*
 * Jackson-bound status of one chat: "conference_id" fills chatId and "active" fills the flag.
 */
package com.quamelio.lc2.livechat2.api.responses;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ChatStatus {
    @JsonProperty("conference_id")
    private String chatId;

    /**
     * This is a primitive boolean, so a reply without "active" reads as inactive rather than
     * unknown.
     */
    @JsonProperty("active")
    private boolean active;

    @JsonCreator
    public ChatStatus() {
        // empty constructor
    }

    public String getChatId() {
        return chatId;
    }

    public boolean isActive() {
        return active;
    }
}
