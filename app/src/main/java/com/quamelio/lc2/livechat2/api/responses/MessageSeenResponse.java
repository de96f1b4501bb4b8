/*
 * Parses a notice that a message was seen: the chat room id comes from "conference_id", and a
 * nested Message holds the message id and the "agent_id" value.
 */
package com.quamelio.lc2.livechat2.api.responses;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class MessageSeenResponse {
    @JsonProperty("conference_id")
    private String chatRoomId;

    @JsonProperty("message")
    private Message message;

    @JsonCreator
    public MessageSeenResponse() {
        // empty constructor
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * Static, so Jackson can create it without an outer instance; it relies on the implicit
     * no-argument constructor.
     */
    public static class Message {
        @JsonProperty("id")
        private String id;

        /**
         * The "agent_id" value is read through getLogin.
         */
        @JsonProperty("agent_id")
        private String login;


        public String getId() {
            return id;
        }

        public String getLogin() {
            return login;
        }
    }

}
