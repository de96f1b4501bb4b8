/*
 * Models one chat message, which Jackson parses from JSON or the eight-argument constructor
 * builds. It carries the sender login, an optional author name, a MessageType code, an id, text, a
 * seen state, a timestamp and a user type. getAuthorName prefers the name sent with the message
 * and only otherwise asks the profile, agents and visitors repos. getId and isWelcomeMessage give
 * the message an identity even when the server id is missing or is the special welcome id.
 */
package com.quamelio.lc2.livechat2.api.model.chat;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.helpers.TranslationHelper;
import com.quamelio.lc2.livechat2.api.deserializers.MessageStatusJsonDeserializer;
import com.quamelio.lc2.livechat2.api.deserializers.MessageTypeJsonDeserializer;
import com.quamelio.lc2.livechat2.api.deserializers.MessageUserTypeJsonDeserializer;
import com.quamelio.lc2.livechat2.api.deserializers.TimeStampJsonDeserializer;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;

import rx.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChatMessageModel {

    @JsonProperty("login")
    private String login;

    @JsonProperty("author_name")
    private String authorName;

    /**
     * MessageTypeJsonDeserializer turns the JSON value into this int code.
     */
    @JsonProperty("type")
    @JsonDeserialize(using = MessageTypeJsonDeserializer.class)
    private int type;

    @JsonProperty("id")
    private String id;

    @JsonProperty("text")
    private String text;

    @JsonProperty("seen")
    @JsonDeserialize(using = MessageStatusJsonDeserializer.class)
    private int state;

    @JsonProperty("timestamp")
    @JsonDeserialize(using = TimeStampJsonDeserializer.class)
    private long timestamp;

    @JsonProperty("user_type")
    @JsonDeserialize(using = MessageUserTypeJsonDeserializer.class)
    private int userType;

    /**
     * Also set by the server; isWelcomeMessage checks this flag or the special id.
     */
    @JsonProperty("welcome_message")
    private boolean welcomeMessage;

    /**
     * Jackson creates instances through this empty constructor and then fills the annotated
     * fields.
     */
    @JsonCreator
    public ChatMessageModel() {
    }

    /**
     * A non-empty authorName from the JSON wins at once. Otherwise the order is: the signed-in
     * user's name when the logins match, then the name of the agent the agents repo returns, then
     * the name of the visitor with the given id, and last the translated "visitor" string, not the
     * raw login.
     */
    public String getAuthorName(String visitorId) {
        if (TextUtils.isEmpty(authorName)) {
            VisitorModel visitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId);
            boolean minLogin = MyProfileRepo.INSTANCE.getLogin().equals(this.login);
            AgentModel agent = null;
            // A null login skips the agent lookup, so agent stays null and the choice falls
            // through to the visitor.
            if (login != null) {
                agent = AgentsRepo.INSTANCE.getAgent(login, false);
            }

            return minLogin ? MyProfileRepo.INSTANCE.getName()
                    : agent != null ? agent.getName()
                    : visitor != null ? visitor.getVisitorName()
                    : TranslationHelper.getString(R.string.visitor);
        } else {
            return authorName;
        }
    }

    public String getId() {
        // Falls back to the timestamp as text when the id is null; for example a timestamp of 1500
        // gives "1500".
        return id == null ? String.valueOf(timestamp) : id;
    }

    public String getLogin() {
        return login;
    }

    public int getState() {
        return state;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * True only when the profile login and this login are both non-empty and equal;
     * toBlocking().first() makes the call synchronous.
     */
    public boolean isMine() {
        return Observable.just(login)
                .map(id -> !TextUtils.isEmpty(MyProfileRepo.INSTANCE.getLogin())
                        && !TextUtils.isEmpty(id)
                        && MyProfileRepo.INSTANCE.getLogin().equals(id))
                .toBlocking().first();
    }

    public boolean isSeen() {
        // state 2 marks a seen message
        return state == 2;
    }

    public boolean isWelcomeMessage() {
        // Either the literal id "welcome_message" or the JSON flag marks a welcome message.
        return "welcome_message".equals(id) || welcomeMessage;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Sets each field except welcomeMessage, which stays false, so such a message counts as
     * welcome only if its id is "welcome_message".
     */
    public ChatMessageModel(String login, String authorName, int type, String id, String text,
                            int state, long timestamp, int userType) {
        this.login = login;
        this.authorName = authorName;
        this.type = type;
        this.id = id;
        this.text = text;
        this.state = state;
        this.timestamp = timestamp;
        this.userType = userType;
    }

    /**
     * Integer codes compared with the type field.
     */
    public static class MessageType {
        public static final int MESSAGE = 0;
        public static final int SERVICE = 1;
        public static final int OFFLINE = 2;
        public static final int HISTORY_SEPARATOR = 3;
        public static final int WHISPER = 4;
        public static final int TRANSFERRED = 5;
        public static final int ATTACHMENT = 6;

        /**
         * Marker annotation kept only in source; it has no members and is not read at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }
    }
}
