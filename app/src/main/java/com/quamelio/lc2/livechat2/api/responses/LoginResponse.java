/*
 * Collects the sections of a login reply into one object: Jackson fills the license, the account
 * and five arrays (groups, chats, goals, agents, visitors) from keys of the same names, and the
 * getters return them unchanged.
 */
package com.quamelio.lc2.livechat2.api.responses;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.quamelio.lc2.livechat2.api.model.AccountDataModel;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.GoalModel;
import com.quamelio.lc2.livechat2.api.model.GroupModel;
import com.quamelio.lc2.livechat2.api.model.LicenseModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;

public class LoginResponse {

    /**
     * Any section missing from the JSON stays null, and arrays are returned by reference, so a
     * caller that reads several sections should check each one for null before iterating.
     */
    @JsonProperty("license")
    private LicenseModel license;
    @JsonProperty("groups")
    private GroupModel[] groups;
    @JsonProperty("account")
    private AccountDataModel account;
    @JsonProperty("chats")
    private ChatModel[] chats;
    @JsonProperty("goals")
    private GoalModel[] goals;
    @JsonProperty("agents")
    private AgentModel[] agents;
    @JsonProperty("visitors")
    private VisitorModel[] visitors;

    @JsonCreator
    public LoginResponse() {
        // empty constructor
    }

    public AccountDataModel getAccount() {
        return account;
    }

    public AgentModel[] getAgents() {
        return agents;
    }

    public ChatModel[] getChats() {
        return chats;
    }

    public GoalModel[] getGoals() {
        return goals;
    }

    public GroupModel[] getGroups() {
        return groups;
    }

    public LicenseModel getLicense() {
        return license;
    }

    public VisitorModel[] getVisitors() {
        return visitors;
    }
}
