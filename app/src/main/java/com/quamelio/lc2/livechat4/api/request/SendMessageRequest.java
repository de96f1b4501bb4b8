/*
 * Builds an outgoing chat message for one context. The constructor wraps the text, a client
 * message id, and local author and timestamp fields into a payload whose data is serialized as
 * text and id only. Getters read those local fields back through the payload so the ack handling
 * can turn this request into a stored message, and isMine compares the author id with the current
 * user's entity id.
 */
package com.quamelio.lc2.livechat4.api.request;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.interfaces.LC4ApplicationRepo;

import rx.Observable;

/**
 * Sent as an event of type message for one context. On the wire, data carries only text and id.
 */
public class SendMessageRequest extends LC4BaseRequest<SendMessageRequest.SendMessagePayload> {

    /**
     * The outer request is typed "event" while the payload inside it is typed "message", so the
     * two constants are not interchangeable.
     */
    private static final String PAYLOAD_TYPE = "message";
    private static final String TYPE = "event";

    /**
     * The payload is built once in the constructor, and every getter below reads through it.
     */
    private SendMessagePayload payload;

    public SendMessageRequest(String contextId, String content, long timestamp, String authorId, String authorName) {
        // The request's own UUID doubles as the client message id, so the ack and the stored event
        // can be tied back to this request. getId() already holds a value here because the
        // superclass constructor runs first.
        this.payload = new SendMessagePayload(contextId, new SendMessageData(content, getId(), timestamp, authorId, authorName));
    }

    /**
     * JsonIgnore keeps these convenience getters from being written as extra properties beside the
     * payload when the request is serialized.
     */
    @JsonIgnore
    public String getText() {
        return payload.getData().getText();
    }

    @JsonIgnore
    public long getTimestamp() {
        return payload.getData().getTimestamp();
    }

    @JsonIgnore
    public boolean isMine(LC4ApplicationRepo repo) {
        // Returns false when the author id is empty, when there is no current user, or when that
        // user's id is empty. Otherwise it returns true only on an exact string match. Each getMe
        // lookup blocks the calling thread.
        return
                Observable.just(getAuthorId())
                        .map(id -> {
                            if (!TextUtils.isEmpty(id) &&
                                    LC4EntitiesRepoImpl.getInstance().getMe(repo).toBlocking().first() != null &&
                                    !TextUtils.isEmpty(LC4EntitiesRepoImpl.getInstance().getMe(repo).toBlocking().first().getId())) {
                                return LC4EntitiesRepoImpl.getInstance().getMe(repo).toBlocking().first().getId().equals(id);
                            } else
                                return false;
                        }).toBlocking().first();
    }

    @JsonIgnore
    public String getAuthorId() {
        return payload.getData().getAuthorId();
    }

    @JsonIgnore
    public String getAuthorName() {
        return payload.getData().getAuthorName();
    }

    @JsonIgnore
    public String getClientMessageId() {
        return payload.getData().getId();
    }

    @Override
    public SendMessagePayload getPayload() {
        return payload;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * Serialized as data, type and context_id, and type is always PAYLOAD_TYPE.
     */
    static public class SendMessagePayload {

        @JsonProperty("data")
        private final SendMessageData data;
        @JsonProperty("type")
        private final String type;
        @JsonProperty("context_id")
        private final String contextId;

        public SendMessagePayload(String contextId, SendMessageData data) {
            this.contextId = contextId;
            this.type = PAYLOAD_TYPE;
            this.data = data;
        }

        public String getContextId() {
            return contextId;
        }

        public SendMessageData getData() {
            return data;
        }

        public String getType() {
            return type;
        }
    }

    static public class SendMessageData {

        @JsonProperty("text")
        private final String text;
        /**
         * Holds the owning request's UUID, which the constructor passes in as clientMessageId.
         */
        @JsonProperty("id")
        private final String id;
        /**
         * Timestamp and author fields stay local and are used when the ack turns this request into
         * a stored message event.
         */
        @JsonIgnore
        private final long timestamp;
        @JsonIgnore
        private final String authorId;
        @JsonIgnore
        private final String authorName;

        public SendMessageData(String content, String clientMessageId, long timestamp, String authorId, String authorName) {
            text = content;
            id = clientMessageId;
            this.timestamp = timestamp;
            this.authorId = authorId;
            this.authorName = authorName;
        }

        public String getAuthorId() {
            return authorId;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
