/*
 * Holds what is known about one website visitor in a live chat: identity, contact details,
 * browsing state, page and referrer data, geolocation, counters, pre-chat answers, visit path, the
 * current chat and the assigned agent. Jackson fills the annotated fields from JSON, and setters
 * let other code update the model. setGeoParams parses a semicolon-separated location string, and
 * setAgentId resolves the agent through AgentsRepo. Counter accessors forward to the embedded
 * StatsModel, and location getters read the embedded GeolocationModel. The nested State class
 * holds the state codes and their wire strings, and getState reports a closed chat as plain
 * browsing.
 */
package com.quamelio.lc2.livechat2.api.model.visitor;

import android.content.res.Resources;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quamelio.lc2.R;
import com.quamelio.lc2.livechat2.api.deserializers.TimeStampJsonDeserializer;
import com.quamelio.lc2.livechat2.api.deserializers.VisitorStateJsonDeserilizer;
import com.quamelio.lc2.livechat2.api.exceptions.IllegalLiveChatStateException;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.chat.PreChatQuestionModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VisitorModel implements Serializable
{

    /**
     * Pinned so that Java serialization does not derive a version from the class shape, which
     * would change with any field edit.
     */
    private static final long serialVersionUID = 1035788075103761359L;

    private String currentPage;

    @JsonProperty( "name" )
    private String visitorName;

    @JsonProperty( "id" )
    private String visitorId;

    @JsonProperty( "email" )
    private String email;
    @JsonProperty( "ip" )
    private String ip;
    /**
     * The custom deserializer produces the int code stored here; compare it against the State
     * constants.
     */
    @JsonProperty( "state" )
    @JsonDeserialize( using = VisitorStateJsonDeserilizer.class )
    private int state;

    /**
     * lastVisit, siteTime and queueStartTime all go through TimeStampJsonDeserializer to become
     * longs.
     */
    @JsonProperty( "last_visit" )
    @JsonDeserialize( using = TimeStampJsonDeserializer.class )
    private long lastVisit;
    /**
     * Set only by the String overload of setLastVisit and kept apart from the numeric lastVisit.
     */
    private String lastVisitString;
    @JsonProperty( "page_views" )
    private int pageViews;
    @JsonProperty( "site_time" )
    @JsonDeserialize( using = TimeStampJsonDeserializer.class )
    private long siteTime;
    /**
     * Starts as an empty model, so the location getters and the error path of setGeoParams have an
     * object to work on before any location arrives.
     */
    @JsonProperty( "geolocation" )
    private GeolocationModel geolocation = new GeolocationModel();

    @JsonProperty( "prechat_survey" )
    private ArrayList<PreChatQuestionModel> preChatQuestions;

    @JsonProperty( "queue_start_time" )
    @JsonDeserialize( using = TimeStampJsonDeserializer.class )
    private long queueStartTime;

    @JsonProperty( "group" )
    private int group;
    @JsonProperty( "page_address" )
    private String pageAddress;
    @JsonProperty( "referrer" )
    private String referrer;
    @JsonProperty( "page_title" )
    private String pageTitle;
    @JsonProperty( "host" )
    private String host;
    @JsonProperty( "language" )
    private String language;
    @JsonProperty( "browser" )
    private String browser;
    @JsonProperty( "invitation" )
    private String invitation;
    /**
     * getAvatarUrl checks this map for an "Id" key; it is assigned only through its setter.
     */
    private HashMap<String, String> facebookIntegrationParams;

    @JsonProperty( "integration_params" )
    private String integrationParams;
    /**
     * Written by setChatRoomId and read by getChatGroupNumber; toString prints it as groupNo.
     */
    private String chatGroupNumber;

    private String chatId;

    /**
     * Raw JSON value; customVars is a separate map set through setCustomVariables, and this class
     * never derives one from the other.
     */
    @JsonProperty( "custom_variables" )
    private String customVariablesString;
    private HashMap<String, String> customVars;

    @JsonProperty( "visit_path" )
    private ArrayList<VisitSiteModel> visitPath;

    @JsonProperty( "chat" )
    private VisitorChatModel visitorChatModel;

    /**
     * Starts with all counts at zero, so the counter getters return 0 before any stats are
     * received.
     */
    @JsonProperty( "stats" )
    private StatsModel stats = new StatsModel();

    private String title;
    private AgentModel agent;
    /**
     * Both ids start empty, so the first setAgentId with a non-empty id records "" as the previous
     * agent.
     */
    private String agentId = "";
    private String prevAgentId = "";

    /**
     * Title-cases the first character after each space character and leaves every other character
     * unchanged, so callers lower-case first. Only Character.isSpaceChar separators start a new
     * word: "SAINT-DENIS CEDEX" lowered to "saint-denis cedex" becomes "Saint-denis Cedex".
     */
    private static String toTitleCase( String str )
    {
        StringBuilder builder = new StringBuilder();
        // Starts true so that the very first character is capitalised too.
        boolean previousWasWhiteSpace = true;
        char[] chars = str.toCharArray();
        for ( char c : chars )
        {
            if ( Character.isSpaceChar( c ) )
            {
                previousWasWhiteSpace = true;
            }
            else if ( previousWasWhiteSpace )
            {
                c = Character.toTitleCase( c );
                previousWasWhiteSpace = false;
            }
            builder.append( c );
        }
        return builder.toString();
    }

    /**
     * Private no-argument constructor used by Jackson; fields keep their initial values (empty
     * geolocation and stats, empty agent ids).
     */
    @JsonCreator
    private VisitorModel()
    {

    }

    /**
     * Builds a visitor known only by id, in state BROWSING_WEBSITE (0); every other field keeps
     * its initial value or null.
     */
    public VisitorModel( final String visitorId )
    {
        this.visitorId = visitorId;
        state = 0;
    }

    /**
     * The invitation, chat and visit counters are read from and written to the embedded
     * StatsModel.
     */
    public int getAcceptedInvitations()
    {
        return stats.getAcceptedInvitationsCount();
    }

    public AgentModel getAgent()
    {
        return agent;
    }

    public String getAgentLogin()
    {
        // Gives "" rather than null when no agent is assigned.
        return agent != null ? agent.getLogin() : "";
    }

    public int getAllInvitations()
    {
        return stats.getAllInvitationsCount();
    }

    /**
     * Picks a picture source in priority order. A Facebook Graph profile picture wins when the
     * Facebook params carry an "Id" key. Otherwise it builds a 100x100 Google Static Maps image
     * centred on and marked at the visitor's coordinates, using the apiKey string resource. It
     * returns null when neither applies, that is when geolocation has been set to null.
     */
    public String getAvatarUrl( Resources resources )
    {
        String url = null;
        if ( ( getFacebookIntegrationParams() != null ) && getFacebookIntegrationParams().containsKey( "Id" ) )
        {
            url = "https://graph.facebook.com/" + getFacebookIntegrationParams().get( "Id" )
                    + "/picture?width=200&height=200";
        }
        else
        {
            GeolocationModel geolocation = getGeolocation();
            if ( geolocation != null )
            {
                // Coordinates are joined as "lat,lng", e.g. "52.2,21.0", and that text serves as
                // both the map centre and the marker position.
                String location = geolocation.getLatitude() + "," + geolocation.getLongitude();
                url = "https://maps.googleapis.com/maps/api/staticmap?center=" + location;
                url += "&scale=2&sensor=false&zoom=11&size=100x100&markers=color:red%7Clabel:A%7C";
                url += location;
                url += "&key=" + resources.getString(R.string.apiKey);
            }
        }
        return url;
    }

    public String getBrowser()
    {
        return browser;
    }

    public String getChatGroupNumber()
    {
        return chatGroupNumber;
    }

    public String getChatId()
    {
        return chatId;
    }

    public int getChatsCount()
    {
        return stats.getChatsCount();
    }

    public String getCity()
    {
        // The location getters read whatever object setGeoParams or setGeolocation last stored, so
        // geolocation must be non-null here.
        return geolocation.getCity();
    }

    public String getCountryCode()
    {
        return geolocation.getCountryCode();
    }

    public String getCountryName()
    {
        return geolocation.getCountry();
    }

    public String getCurrentPage()
    {
        return currentPage;
    }

    public HashMap<String, String> getCustomVariables()
    {
        return customVars;
    }

    public String getCustomVariablesString()
    {
        return customVariablesString;
    }

    public String getEmail()
    {
        return email;
    }

    public HashMap<String, String> getFacebookIntegrationParams()
    {
        return facebookIntegrationParams;
    }

    public GeolocationModel getGeolocation()
    {
        return geolocation;
    }

    public int getGroup()
    {
        return group;
    }

    public String getHost()
    {
        return host;
    }

    public String getIntegrationParamsString()
    {
        return integrationParams;
    }

    public String getInvitation()
    {
        return invitation;
    }

    public String getIp()
    {
        return ip;
    }

    public String getLanguage()
    {
        return language;
    }

    public long getLastVisit()
    {
        return lastVisit;
    }

    public String getPageAddress()
    {
        return pageAddress;
    }

    public String getPageTitle()
    {
        return pageTitle;
    }

    public int getPageViews()
    {
        return pageViews;
    }

    public ArrayList<PreChatQuestionModel> getPreChatQuestions()
    {
        return preChatQuestions;
    }

    public String getPrevOpId()
    {
        return prevAgentId;
    }

    public String getReferrer()
    {
        return referrer;
    }

    public String getRegion()
    {
        return geolocation.getRegion();
    }

    public long getSiteTime()
    {
        return siteTime;
    }

    public int getState()
    {
        // Callers never see CHAT_CLOSED: a stored 6 comes back as 0 (BROWSING_WEBSITE), while
        // toString still prints the raw value.
        if ( state == State.CHAT_CLOSED )
            return State.BROWSING_WEBSITE;
        return state;
    }

    public String getTitle()
    {
        return title;
    }

    public List<VisitSiteModel> getVisitPath()
    {
        return visitPath;
    }

    public VisitorChatModel getVisitorChat()
    {
        return visitorChatModel;
    }

    public String getVisitorId()
    {
        return visitorId;
    }

    public String getVisitorName()
    {
        return visitorName;
    }

    public int getVisitsCount()
    {
        return stats.getVisitsCount();
    }

    public void setAcceptedInvitations( int acceptedInvitations )
    {
        stats.setAcceptedInvitationsCount( acceptedInvitations );
    }

    public void setAgent( AgentModel agent )
    {
        this.agent = agent;
    }

    /**
     * Only a changed id has an effect: the current id moves to prevAgentId and the agent is looked
     * up again in AgentsRepo. Repeating an id keeps the older previous agent, e.g. "" then "a1",
     * "a1", "b2" leaves agentId "b2" and prevAgentId "a1". opId must be non-null because equals is
     * called on it.
     */
    public void setAgentId( final String opId )
    {

        if ( !opId.equals( agentId ) )
        {
            prevAgentId = agentId;
            agentId = opId;
            this.setAgent( AgentsRepo.INSTANCE.getAgent( opId, true ) );
        }
    }

    public void setAllInvitations( int allInvitations )
    {
        stats.setAllInvitationsCount( allInvitations );
    }

    public void setBrowser( String browser )
    {
        this.browser = browser;
    }

    public void setChatId( String chatId )
    {
        this.chatId = chatId;
    }

    public void setChatRoomId( String chatGroupNumber )
    {
        // Stores the value in chatGroupNumber, which is read back through getChatGroupNumber.
        this.chatGroupNumber = chatGroupNumber;
    }

    public void setChatsCount( int chatsCount )
    {
        stats.setChatsCount( chatsCount );
    }

    public void setCurrentPage( String currentPage )
    {
        this.currentPage = currentPage;
    }

    public void setCustomVariables( HashMap<String, String> customVariables )
    {
        this.customVars = customVariables;
    }

    public void setEmail( String email )
    {
        this.email = email;
    }

    public void setFacebookIntegrationParams( HashMap<String, String> facebookIntegrationParams )
    {
        this.facebookIntegrationParams = facebookIntegrationParams;
    }

    /**
     * Parses "lat;lng;countryCode;countryName;region;city" into a new GeolocationModel that
     * replaces the current one. Region and city are lower-cased and then title-cased, the timezone
     * is set to "", and fields after the sixth are ignored. Example:
     * "52.2;21.0;PL;Poland;MAZOWIECKIE;WARSAW" gives region "Mazowieckie" and city "Warsaw".
     */
    public void setGeoParams( String geoParamsString )
    {
        try
        {
            // The limit -1 keeps trailing empty fields, so "1;2;PL;Poland;;" still splits into six
            // entries with empty region and city instead of failing on a missing index.
            String[] strings = geoParamsString.split( ";", -1 );
            String city = strings[5].toLowerCase();
            city = toTitleCase( city );
            String countryCode = strings[2];
            String countryName = strings[3];
            String region = strings[4].toLowerCase();
            region = toTitleCase( region );
            String latitude = strings[0];
            String longitude = strings[1];
            GeolocationModel geolocationModel = new GeolocationModel();
            geolocationModel.setRegion( region );
            geolocationModel.setTimezone( "" );
            geolocationModel.setLongitude( longitude );
            geolocationModel.setLatitude( latitude );
            geolocationModel.setCountryCode( countryCode );
            geolocationModel.setCity( city );
            geolocationModel.setCountry( countryName );
            setGeolocation( geolocationModel );
        }
        catch ( Exception e )
        {
            // Any failure, such as a null string or fewer than six fields, is recorded in
            // Crashlytics under the original stack trace, so the report points at the failing
            // parse. The previous geolocation then stays with its city, country code and region
            // blanked, while its coordinates and country name are kept.
            final RuntimeException exception = new IllegalLiveChatStateException( "Bad geoParams " + e.getMessage() + "\n" + geoParamsString );
            exception.setStackTrace( e.getStackTrace() );
            FirebaseCrashlytics.getInstance().recordException( exception );
            geolocation.setCity( "" );
            geolocation.setCountryCode( "" );
            geolocation.setRegion( "" );
        }
    }

    public void setGeolocation( GeolocationModel geolocation )
    {
        this.geolocation = geolocation;
    }

    public void setGroup( int group )
    {
        this.group = group;
    }

    public void setHost( String host )
    {
        this.host = host;
    }

    public void setIntegrationParams( String integrationParams )
    {
        this.integrationParams = integrationParams;
    }

    public void setInvitation( String invitation )
    {
        this.invitation = invitation;
    }

    public void setIp( String ip )
    {
        this.ip = ip;
    }

    public void setLanguage( String language )
    {
        this.language = language;
    }

    public void setLastVisit( long lastVisit )
    {
        this.lastVisit = lastVisit;
    }

    public void setLastVisit( String lastVisitString )
    {
        this.lastVisitString = lastVisitString;
    }

    public void setPageAddress( String pageAddress )
    {
        this.pageAddress = pageAddress;
    }

    public void setPageTitle( String pageTitle )
    {
        this.pageTitle = pageTitle;
    }

    public void setPageViews( int pageViews )
    {
        this.pageViews = pageViews;
    }

    public void setParamsControl( String paramsControl )
    {

    }

    public void setPreChatQuestions( ArrayList<PreChatQuestionModel> preChatQuestions )
    {
        this.preChatQuestions = preChatQuestions;
    }

    public void setPrevOpId( String prevOpId )
    {
        // Overwrites the previous agent id directly, without touching agentId or the resolved
        // agent.
        prevAgentId = prevOpId;
    }

    public void setReferrer( String referrer )
    {
        this.referrer = referrer;
    }

    public void setSiteTime( long siteTime )
    {
        this.siteTime = siteTime;
    }

    public void setState( int state )
    {
        this.state = state;
    }

    public void setState( String state )
    {
        // Maps the wire text through State.fromString, so unmatched text stores UNKNOWN (-1).
        this.state = State.fromString( state );
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    public void setVisitPath( ArrayList<VisitSiteModel> visitPath )
    {
        this.visitPath = visitPath;
    }

    public void setVisitorName( String visitorName )
    {
        this.visitorName = visitorName;
    }

    public void setVisitsCount( int visitsCount )
    {
        stats.setVisitsCount( visitsCount );
    }

    @Override
    public String toString()
    {
        // Prints the raw stored state, e.g. 6 for a closed chat, unlike getState.
        return "Visitor " + visitorId + " [groupNo=" + chatGroupNumber + ", state=" + state + ", op=" + agentId + ", prevOp=" + prevAgentId + ", nick=" + visitorName + "]";
    }

    /**
     * Int codes for visitor states with their wire strings; fromString maps wire text to a code,
     * and codeFromState maps a code to a fixed status code.
     */
    public static class State
    {
        /**
         * Returned by fromString for any unrecognised text; codeFromState has no case for it.
         */
        public static final int UNKNOWN = -1;
        public static final int BROWSING_WEBSITE = 0;
        private static final String BROWSING_WEBSITE_STRING = "browsing";
        public static final int ON_CHAT = 1;
        private static final String ON_CHAT_STRING = "chatting";
        public static final int QUEUED = 2;
        private static final String QUEUED_STRING = "queued";
        public static final int INVITED = 3;
        private static final String INVITED_STRING = "invited";
        public static final int INVITATION_REFUSED = 4;
        private static final String INVITATION_REFUSED_STRING = "refused invitation";
        public static final int LOGGING = 5;
        private static final String LOGGING_STRING = "logging into chat";
        public static final int CHAT_CLOSED = 6;
        private static final String CHAT_CLOSED_STRING = "chat closed";
        public static final int LEFT = 7;
        private static final String LEFT_STRING = "left website";
        public static final int HIDDEN = 8;
        private static final String HIDDEN_STRING = "";
        public static final int SUPERVISED = 9;
        private static final String SUPERVISED_STRING = "supervised";

        /**
         * Returns a fixed status code per state; SUPERVISED, UNKNOWN and any other value fall
         * through to the default empty string.
         */
        public static String codeFromState( @Types int state )
        {
            switch ( state )
            {
                case BROWSING_WEBSITE:
                    return "IWCS1001S";
                case ON_CHAT:
                    return "IWCS1006S";
                case QUEUED:
                    return "IWCS1002S";
                case INVITED:
                    return "IWCS1003S";
                case INVITATION_REFUSED:
                    return "IWCS1004S";
                case LOGGING:
                    return "IWCS1005S";
                case CHAT_CLOSED:
                    return "IWCS1007S";
                case LEFT:
                    return "IWCS1009S";
                case HIDDEN:
                    return "IWCS1012S";
                default:
                    return "";
            }

        }

        public static int fromString( String state )
        {
            // Matches the exact, case-sensitive wire text, e.g. "queued" gives 2 but "Queued"
            // gives UNKNOWN; state must be non-null, since a switch on a null String throws
            // NullPointerException.
            switch ( state )
            {
                case BROWSING_WEBSITE_STRING:
                    return BROWSING_WEBSITE;
                case ON_CHAT_STRING:
                    return ON_CHAT;
                case QUEUED_STRING:
                    return QUEUED;
                case INVITED_STRING:
                    return INVITED;
                case INVITATION_REFUSED_STRING:
                    return INVITATION_REFUSED;
                case LOGGING_STRING:
                    return LOGGING;
                case CHAT_CLOSED_STRING:
                    return CHAT_CLOSED;
                case LEFT_STRING:
                    return LEFT;
                case HIDDEN_STRING:
                    return HIDDEN;
                case SUPERVISED_STRING:
                    return SUPERVISED;
                default:
                    return UNKNOWN;
            }
        }

        /**
         * Marker annotation kept only in source and placed on the parameter of codeFromState; it
         * has no members and performs no check at runtime.
         */
        @Retention( RetentionPolicy.SOURCE )
        public @interface Types
        {
        }
    }
}
