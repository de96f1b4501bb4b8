/*
 * Read-only agent entry of a visitor's chat, whose display name and login Jackson fills from JSON;
 * with no setters, only deserialization assigns them.
 */
package com.quamelio.lc2.livechat2.api.model.visitor;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class VisitorAgentModel
{

    @JsonProperty( "display_name" )
    private String displayName;
    @JsonProperty( "login" )
    private String login;

    @JsonCreator
    public VisitorAgentModel()
    {

    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getLogin()
    {
        return login;
    }

}
