package com.quamelio.lc2.livechat4.api.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Sent as an event of type message_seen for one message in a context. Only context_id and data.id
 * reach the JSON. The timestamp and entity id stay local for building the seen event once the ack
 * arrives.
 */
public class MessageSeenRequest extends LC4BaseRequest<MessageSeenRequest.MessageSeenPayload> {

    private static final String PAYLOAD_TYPE = "message_seen";
    private static final String TYPE = "event";

    private MessageSeenPayload payload;

    /**
     * The eventId becomes data.id on the wire.
     */
    public MessageSeenRequest(String contextId, String eventId, long timestamp, String entityId) {
        this.payload = new MessageSeenPayload(contextId, new MessageSeenData(eventId, timestamp, entityId));
    }

    @JsonIgnore
    public String getContextId() {
       return payload.getContextId();
    }

    /**
     * The id of the event, which was marked as seen by eid
     *
     * @return The id of the event, which was marked as seen by eid
     */
    @JsonIgnore
    public String getMessageId() {
        return payload.getData().getId();
    }

    /**
     * The timestamp of the event, which was marked as seen by eid
     *
     * @return Timestamp of the event, which was marked as seen by eid
     */
    @JsonIgnore
    public long getTimestamp() {
        return payload.getData().getTimestamp();
    }

    /**
     * The entity id who has seen an event denoted by given sequence id
     *
     * @return The entity id who has seen an event denoted by given sequence id
     */
    @JsonIgnore
    public String getEntityId() {
        return payload.getEntityId();
    }

    @Override
    public MessageSeenPayload getPayload() {
        return payload;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    public static class MessageSeenData {

        /**
         * Kept out of the JSON; it is read back through the payload by getEntityId.
         */
        @JsonIgnore
        private final String entityId;
        @JsonProperty("id")
        private final String id;
        @JsonIgnore
        private final long timestamp;

        public MessageSeenData(String id, long timestamp, String entityId) {
            this.id = id;
            this.timestamp = timestamp;
            this.entityId = entityId;
        }

        public String getEntityId() {
            return entityId;
        }

        public String getId() {
            return id;
        }

        public long getTimestamp() {
            return timestamp;
        }

    }

    public static class MessageSeenPayload {

        @JsonProperty("data")
        private final MessageSeenData data;
        @JsonProperty("type")
        private final String type;
        @JsonProperty("context_id")
        private final String contextId;

        public MessageSeenPayload(String contextId, MessageSeenData data) {
            this.contextId = contextId;
            this.type = PAYLOAD_TYPE;
            this.data = data;
        }

        public String getContextId() {
            return contextId;
        }

        public MessageSeenData getData() {
            return data;
        }

        public String getType() {
            return type;
        }

        @JsonIgnore
        public String getEntityId() {
            return data.getEntityId();
        }

    }
}
