/*
 * Describes a chat group: its id, language, name, numeric status and the set of agent logins in
 * it. It is built either by Jackson from JSON or from a GroupUpdateResponse, and logins can be
 * added later through addAgent. Transferability is found by looking up each login in the shared
 * AgentsRepo, so the answer depends on that repo's current state.
 */
package com.quamelio.lc2.livechat2.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.quamelio.lc2.livechat2.api.deserializers.AgentStatusJsonDeserializer;
import com.quamelio.lc2.livechat2.api.deserializers.GroupAgentJsonDeserializer;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.responses.GroupUpdateResponse;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Group model
 */
public class GroupModel implements Serializable {
    private static final long serialVersionUID = -4133275446851035343L;

    @JsonProperty("operators")
    @JsonDeserialize(using = GroupAgentJsonDeserializer.class)
    private Set<String> agentsSet;

    @JsonProperty("id")
    private int id;

    @JsonProperty("language")
    private String language;

    @JsonProperty("name")
    private String name;

    @JsonProperty("status")
    @JsonDeserialize(using = AgentStatusJsonDeserializer.class)
    private int status;

    @JsonCreator
    public GroupModel() {
        // -1 is the same value as AgentModel.Status.UNKNOWN and stays until the JSON or the update
        // response sets a status.
        status = -1;
        agentsSet = new HashSet<>();
    }

    public void addAgent(String login) {
        agentsSet.add(login);
    }

    public Set<String> getAgentsSet() {
        return agentsSet;
    }

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    /**
     * True when some other agent of this group is online.
     */
    public boolean isTransfarable() {
        // Returns true at the first login whose agent is found, is not the current user and is
        // ONLINE. An empty set, or logins the repo does not return, give false. For example, {a,
        // b}, where a is me and online and b is away, gives false.
        for (String agent : agentsSet) {
            AgentModel agentModel = AgentsRepo.INSTANCE.getAgent(agent, false);
            if (agentModel != null && !agentModel.isMe() && agentModel.getStatus() == AgentModel.Status.ONLINE) {
                return true;
            }
        }
        return false;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Group [id=" + id + ", status=" + status + ", agentsSet=" + agentsSet.size() + ", name=" + name + "]";
    }

    /**
     * Copies only four fields, and this() leaves the login set empty, so members must be added
     * through addAgent.
     */
    public GroupModel(GroupUpdateResponse response) {
        this();
        id = response.getId();
        language = response.getLanguage();
        status = response.getStatus();
        name = response.getName();
    }
}
