/*
 * Models one event in a chat transcript, which Jackson fills from JSON or the five-argument
 * constructor builds directly. messageType holds one of the EventType codes and is produced by a
 * custom deserializer, as are the user type and the timestamp. Ownership is judged from agentId
 * rather than from an author login. Each field has a setter, so callers can change a parsed event.
 */
package com.quamelio.lc2.livechat2.api.model.chat;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.quamelio.lc2.livechat2.api.deserializers.EventTypeJsonDeserializer;
import com.quamelio.lc2.livechat2.api.deserializers.MessageUserTypeJsonDeserializer;
import com.quamelio.lc2.livechat2.api.deserializers.TimeStampJsonDeserializer;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;

import rx.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChatEventMessageModel {

    @JsonProperty("agent_id")
    private String agentId;

    @JsonProperty("author_name")
    private String authorName;

    @JsonProperty("date")
    private String dateString;

    /**
     * Here the files arrive as plain strings, not as objects with type, size and url.
     */
    @JsonProperty("files")
    private String[] files;

    /**
     * Converted by EventTypeJsonDeserializer into an int, which is compared with the EventType
     * codes.
     */
    @JsonProperty("type")
    @JsonDeserialize(using = EventTypeJsonDeserializer.class)
    private int messageType;

    @JsonProperty("user_type")
    @JsonDeserialize(using = MessageUserTypeJsonDeserializer.class)
    private int userType;

    @JsonProperty("text")
    private String text;

    @JsonProperty("timestamp")
    @JsonDeserialize(using = TimeStampJsonDeserializer.class)
    private long timestamp;

    /**
     * Jackson uses this empty constructor and then sets the annotated private fields.
     */
    @JsonCreator
    public ChatEventMessageModel() {
    }


    public String getAgentId() {
        return agentId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getDate() {
        return dateString;
    }

    public String[] getFiles() {
        return files;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * True only when the profile login and agentId are both non-empty and equal; for example a
     * profile login "a" with agentId "a" gives true, and a null or empty agentId gives false. The
     * Observable runs synchronously through toBlocking().first().
     */
    public boolean isMine(){

    return Observable.just(agentId)
            .map(id-> !TextUtils.isEmpty(MyProfileRepo.INSTANCE.getLogin())
                    && !TextUtils.isEmpty(id)
                    && MyProfileRepo.INSTANCE.getLogin().equals(id))
            .toBlocking().first();
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setDate(String dateString) {
        this.dateString = dateString;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Builds an event without JSON; authorName, dateString and files are not set here and stay
     * null.
     */
    public ChatEventMessageModel(int messageType, String agentId, String text, int userType, long timestamp) {
        this.messageType = messageType;
        this.userType = userType;
        this.agentId = agentId;
        this.text = text;
        this.timestamp = timestamp;
    }

    /**
     * Integer codes for messageType; UNKNOWN is -1, so it cannot clash with the codes 0 to 7.
     */
    public static class EventType {


        public static final int MESSAGE = 0;
        public static final int ATTACHMENT = 1;
        public static final int EVENT = 2;
        public static final int TRANSFERRED = 3;
        public static final int REMOVED = 4;
        public static final int AGENT_LEFT = 5;
        public static final int TRANSCRIPT_SENT = 6;
        public static final int RATED = 7;
        public static final int UNKNOWN = -1;

        /**
         * Marker annotation kept only in source; it has no members, and nothing reads it at run
         * time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }
    }
}
