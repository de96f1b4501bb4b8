/*
 * Holds a visitor's four counters (visits, chats, accepted invitations and all invitations).
 * Jackson reads them from JSON through the annotated private fields, and getters and setters serve
 * code that updates them. VisitorModel embeds one and forwards its counter accessors here. The
 * class is Serializable so it can be part of a serialized VisitorModel.
 */
package com.quamelio.lc2.livechat2.api.model.visitor;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class StatsModel implements Serializable
{

    /**
     * Every counter starts at 0, so a JSON object that lacks a key leaves that count at 0.
     */
    @JsonProperty( "visits" )
    private int visitsCount = 0;
    @JsonProperty( "chats" )
    private int chatsCount = 0;
    @JsonProperty( "invitations_accepted" )
    private int acceptedInvitationsCount = 0;
    @JsonProperty( "invitations_all" )
    private int allInvitationsCount = 0;

    @JsonCreator
    public StatsModel()
    {

    }

    public int getAcceptedInvitationsCount()
    {
        return acceptedInvitationsCount;
    }

    public int getAllInvitationsCount()
    {
        return allInvitationsCount;
    }

    public int getChatsCount()
    {
        return chatsCount;
    }

    public int getVisitsCount()
    {
        return visitsCount;
    }

    public void setAcceptedInvitationsCount( int acceptedInvitationsCount )
    {
        this.acceptedInvitationsCount = acceptedInvitationsCount;
    }

    public void setAllInvitationsCount( int allInvitationsCount )
    {
        this.allInvitationsCount = allInvitationsCount;
    }

    public void setChatsCount( int chatsCount )
    {
        this.chatsCount = chatsCount;
    }

    public void setVisitsCount( int visitsCount )
    {
        this.visitsCount = visitsCount;
    }

}
