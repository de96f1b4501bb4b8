/*
 * Read-only view of the chat a visitor is in, which Jackson fills from JSON: chat id, room, start
 * time and the agents taking part. VisitorModel exposes it through getVisitorChat.
 */
package com.quamelio.lc2.livechat2.api.model.visitor;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.quamelio.lc2.livechat2.api.deserializers.TimeStampJsonDeserializer;

public class VisitorChatModel
{

    @JsonProperty( "agents" )
    private VisitorAgentModel[] agents;
    @JsonProperty( "chat_room" )
    private String chatRoom;
    @JsonProperty( "id" )
    private String id;
    /**
     * Converted by TimeStampJsonDeserializer rather than read as a raw JSON number.
     */
    @JsonProperty( "start_time" )
    @JsonDeserialize( using = TimeStampJsonDeserializer.class )
    private long startTime;

    @JsonCreator
    public VisitorChatModel()
    {

    }

    public VisitorAgentModel[] getAgents()
    {
        return agents;
    }

    /**
     * Returns the value read from the "chat_room" key.
     */
    public String getChatRoomId()
    {
        return chatRoom;
    }

    public String getId()
    {
        return id;
    }

    public long getStartTime()
    {
        return startTime;
    }

}
