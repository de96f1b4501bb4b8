/*
 * Models a message_seen frame whose data object holds the id of the message that was seen. The
 * four-argument constructor sets the type to message_seen and builds data itself, so getMessageId
 * can read that id straight away.
 */
package com.quamelio.lc2.livechat4.api.models.events;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Each frame of message seen event holds a data object with the id of the seen message.
 */
public class MessageSeenEventModel extends EventModel {

    public static final String TYPE = "message_seen";
    @JsonProperty("data")
    public Data data;

    /**
     * Leaves data unset for Jackson to fill from the "data" key.
     */
    public MessageSeenEventModel() {
    }

    public MessageSeenEventModel(String id, String entityId, long timestamp, String seenMessageId) {
        super(TYPE, id, timestamp, entityId);
        data = new Data(seenMessageId);
    }

    public String getMessageId() {
        return data.getId();
    }

    public static class Data {
        @JsonProperty("id")
        public String id;

        public Data() {
        }

        public Data(String messageId) {
            this.id = messageId;
        }

        public String getId() {
            return id;
        }
    }
}
