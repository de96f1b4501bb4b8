/*
 * Describes one page in a visitor's visit path: the page, its title, the invitation value and the
 * visit time. Jackson fills the private fields through their JSON keys. VisitorModel holds a list
 * of these, and the setters let other code build entries directly.
 */
package com.quamelio.lc2.livechat2.api.model.visitor;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class VisitSiteModel
{

    @JsonProperty( "invitation" )
    private String visitInvitation;
    @JsonProperty( "page" )
    private String visitPage;
    /**
     * Read as a plain JSON number, without the timestamp deserializer that the other visitor
     * models use for their time fields.
     */
    @JsonProperty( "time" )
    private long visitTime;
    @JsonProperty( "title" )
    private String visitTitle;

    @JsonCreator
    public VisitSiteModel()
    {

    }

    public String getVisitInvitation()
    {
        return visitInvitation;
    }

    public String getVisitPage()
    {
        return visitPage;
    }

    public long getVisitTime()
    {
        return visitTime;
    }

    public String getVisitTitle()
    {
        return visitTitle;
    }

    public void setVisitInvitation( String visitInvitation )
    {
        this.visitInvitation = visitInvitation;
    }

    public void setVisitPage( String visitPage )
    {
        this.visitPage = visitPage;
    }

    public void setVisitTime( long visitTime )
    {
        this.visitTime = visitTime;
    }

    public void setVisitTitle( String visitTitle )
    {
        this.visitTitle = visitTitle;
    }

}
