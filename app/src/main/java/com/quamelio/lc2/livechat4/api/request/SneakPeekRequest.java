/*
 * Outgoing request that carries a piece of text for a context. It serializes as
 * {"id":…,"type":"broadcast","payload":{"data":{"text":…},"type":"sneak_peek","context_id":…}}.
 * The outer type comes from TYPE and the inner one from PAYLOAD_TYPE.
 */
package com.quamelio.lc2.livechat4.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SneakPeekRequest extends LC4BaseRequest<SneakPeekRequest.SneakPeekPayload> {


    private static final String PAYLOAD_TYPE = "sneak_peek";
    /**
     * The outer type names the general broadcast kind; PAYLOAD_TYPE picks the sneak-peek kind
     * inside the payload.
     */
    private static final String TYPE = "broadcast";

    private SneakPeekPayload payload;

    public SneakPeekRequest(String contextId, String content) {
        this.payload = new SneakPeekPayload(contextId, new SneakPeekData(content));
    }

    @Override
    public SneakPeekPayload getPayload() {
        return payload;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    public class SneakPeekPayload {

        @JsonProperty("data")
        private final SneakPeekData data;
        @JsonProperty("type")
        private final String type;
        @JsonProperty("context_id")
        private final String contextId;

        public SneakPeekPayload(String contextId, SneakPeekData data) {
            this.contextId = contextId;
            this.type = PAYLOAD_TYPE;
            this.data = data;
        }

        public String getContextId() {
            return contextId;
        }

        public SneakPeekData getData() {
            return data;
        }

        public String getType() {
            return type;
        }
    }

    public class SneakPeekData {

        @JsonProperty("text")
        private final String text;


        public SneakPeekData(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    @Override
    public boolean isPersist() {
        // Overrides the base default of true, so this request reports that it is not to be
        // persisted.
        return false;
    }
}
