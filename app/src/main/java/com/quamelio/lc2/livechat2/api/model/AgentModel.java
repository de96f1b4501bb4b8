/*
 * Describes one agent: login, name, groups, routing limit, status and notification flags. Jackson
 * builds it through the private constructor, which sets defaults and then lets any key present in
 * the JSON overwrite them. Code that has only a login uses the public constructor, which runs the
 * same defaults. Status is kept as one of the int constants in the nested Status class. Agents
 * sort by name, and the whole object, notification flags included, can be Java-serialized.
 */
package com.quamelio.lc2.livechat2.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.quamelio.lc2.livechat2.api.deserializers.AgentStatusJsonDeserializer;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * Agent model
 */
public class AgentModel implements Comparable<AgentModel>, Serializable {

    private static final long serialVersionUID = 5522947302445320039L;

    @JsonProperty("notifications")
    public AgentNotifications agentNotifications;

    @JsonProperty("api_key")
    private String apiKey;

    @JsonProperty("avatar")
    private String avatarPath;

    @JsonProperty("groups")
    private Set<Integer> groups;

    @JsonProperty("id")
    private int id;

    @JsonProperty("job_title")
    private String jobTitle;

    @JsonProperty("login")
    private String login;

    @JsonProperty("name")
    private String name;

    @JsonProperty("permission")
    private String permission;

    /**
     * The dotted name is matched as one literal JSON key, not as a path into a nested routing
     * object.
     */
    @JsonProperty("routing.max_chats_count")
    private int maxChats;

    @JsonProperty("status")
    @JsonDeserialize(using = AgentStatusJsonDeserializer.class)
    private int status;

    @JsonProperty("me")
    private boolean me;

    /**
     * These defaults stand when the JSON lacks a key: status UNKNOWN (-1), an empty sorted group
     * set and a cap of 5 chats.
     */
    @JsonCreator
    private AgentModel() {
        status = Status.UNKNOWN;
        groups = new TreeSet<>();
        maxChats = 5;
    }

    public AgentNotifications getAgentNotifications() {
        return agentNotifications;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public Set<Integer> getGroups() {
        return groups;
    }

    public int getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getName() {
        return name;
    }

    public String getPermission() {
        return permission;
    }

    public int getStatus() {
        return status;
    }

    public boolean isMe() {
        return me;
    }

    /**
     * Adds to the set made by the constructor instead of replacing it, so a second call merges
     * both lists. The TreeSet drops repeats and keeps ids ascending, so [4, 2, 4] followed by [1]
     * gives {1, 2, 4}.
     */
    public void setGroups(ArrayList<Integer> groups1) {
        groups.addAll(groups1);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setMaxChats(int chats) {
        maxChats = chats;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Agent [id=" + id + ", login=" + login + ", status=" + status + "]";
    }

    /**
     * Orders agents by name using the Collator for the default locale, so lists sort by language
     * rules rather than raw char codes. Agents with equal names compare as 0.
     */
    @Override
    public int compareTo(AgentModel another) {
        return Collator.getInstance().compare(this.getName(), another.getName());
    }

    /**
     * Chains to the private constructor, so an agent made from a login alone still gets the
     * status, group-set and chat-cap defaults.
     */
    public AgentModel(String login) {
        this();
        this.login = login;
    }

    /**
     * Must be Serializable because the serialized outer agent holds it in a field.
     */
    public static class AgentNotifications implements Serializable {
        @JsonProperty("incoming_chat")
        public boolean incomingChat;

        @JsonProperty("new_goal")
        public boolean newGoal;

        @JsonProperty("new_visitor")
        public boolean newVisitor;

        @JsonProperty("queued_visitor")
        public boolean queuedVisitor;

        @JsonProperty("returning_visitor")
        public boolean returningVisitor;

        @JsonProperty("visitor_is_typing")
        public boolean visitorIsTyping;
    }

    public static class Status {
        private static final String AWAY_STRING = "away";
        private static final String OFFLINE_STRING = "offline";
        private static final String ONLINE_STRING = "online";
        public static final int AWAY = 3;
        public static final int OFFLINE = 2;
        public static final int ONLINE = 1;
        public static final int UNKNOWN = -1;

        /**
         * Matches only the exact lower-case words, so any other text, including a difference in
         * case, gives UNKNOWN. A null argument throws NullPointerException from the String switch.
         */
        public static int fromString(String status) {
            switch (status) {
                case ONLINE_STRING:
                    return ONLINE;
                case OFFLINE_STRING:
                    return OFFLINE;
                case AWAY_STRING:
                    return AWAY;
                default:
                    return UNKNOWN;
            }
        }

        /**
         * Source retention means the marker is dropped at compile time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Types {
        }
    }
}
