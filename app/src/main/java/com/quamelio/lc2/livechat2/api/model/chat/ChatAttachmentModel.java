/*
 * Holds one attachment event that Jackson parses from JSON: a nested author, the attached files,
 * an attachment token, the room id, a timestamp and a seen state. Reading is the main use, and
 * only state and timestamp can be changed after parsing. The author's display name and ownership
 * are worked out at call time from the profile, agents and visitors repos rather than stored.
 */
package com.quamelio.lc2.livechat2.api.model.chat;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.quamelio.lc2.livechat2.api.deserializers.MessageStatusJsonDeserializer;
import com.quamelio.lc2.livechat2.api.deserializers.MessageUserTypeJsonDeserializer;
import com.quamelio.lc2.livechat2.api.deserializers.TimeStampJsonDeserializer;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;

import rx.Observable;

public class ChatAttachmentModel {

    /**
     * Nested JSON object with the sender's login and user type; getLogin, getUserType,
     * getAuthorName and isMine all read through it.
     */
    @JsonProperty("author")
    private Author author;

    @JsonProperty("files")
    private File[] files;

    @JsonProperty("attachment_token")
    private String attachmentToken;

    @JsonProperty("conference_id")
    private String chatRoomId;

    @JsonProperty("timestamp")
    @JsonDeserialize(using = TimeStampJsonDeserializer.class)
    private long timestamp;

    /**
     * A custom deserializer turns the JSON "seen" value into this int, which isSeen compares with
     * 2.
     */
    @JsonProperty("seen")
    @JsonDeserialize(using = MessageStatusJsonDeserializer.class)
    private int state;

    /**
     * Jackson creates instances through this empty constructor, then fills the annotated private
     * fields.
     */
    @JsonCreator
    public ChatAttachmentModel() {
    }

    /**
     * Picks the name by priority: the signed-in user's own name when the profile login equals the
     * author login, then the name of the agent the agents repo returns, then the name of the
     * visitor with the given id, then the raw login, and last an empty string. For example, a
     * login with no agent match and an unknown visitor id returns the login itself.
     */
    public String getAuthorName(String visitorId) {
        VisitorModel visitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId);

        boolean minLogin = MyProfileRepo.INSTANCE.getLogin().equals(author.login);


        AgentModel agent = null;
        // With a null login the agent lookup is skipped, so agent stays null and the choice falls
        // through to the visitor.
        if (author.login != null) {
            agent =
                    AgentsRepo.INSTANCE.getAgent(author.login, false);
        }

        return minLogin ? MyProfileRepo.INSTANCE.getName() : agent != null ? agent.getName()
                : visitor != null ? visitor.getVisitorName() : author.login != null ? author.login : "";
    }

    public String getAttachmentToken() {
        return attachmentToken;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public File[] getFiles() {
        return files;
    }

    public String getLogin() {
        return author.login;
    }

    public int getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getUserType() {
        return author.userType;
    }

    /**
     * True only when the profile login and the author login are both non-empty and equal;
     * toBlocking().first() runs the Observable synchronously, so the caller gets the boolean
     * directly.
     */
    public boolean isMine() {
        return Observable.just(author.login)
                .map(id -> !TextUtils.isEmpty(MyProfileRepo.INSTANCE.getLogin())
                        && !TextUtils.isEmpty(id)
                        && MyProfileRepo.INSTANCE.getLogin().equals(id))
                .toBlocking().first();
    }

    public boolean isSeen() {
        // state 2 marks a seen attachment
        return state == 2;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimeStamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * One entry of the "files" array, with the MIME type from "content-type", the size and the
     * url.
     */
    public static class File {

        @JsonProperty("content-type")
        private String contentType;

        @JsonProperty("size")
        private int size;

        @JsonProperty("url")
        private String url;

        @JsonCreator
        public File() {
        }

        public String getContentType() {
            return contentType;
        }

        public int getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    private static class Author {
        @JsonProperty("login")
        private String login;

        @JsonProperty("type")
        @JsonDeserialize(using = MessageUserTypeJsonDeserializer.class)
        private int userType;

        @JsonCreator
        public Author() {
        }
    }
}
