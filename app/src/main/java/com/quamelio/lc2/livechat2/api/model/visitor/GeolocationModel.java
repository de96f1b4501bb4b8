/*
 * Holds a visitor's location as plain strings, filled either by Jackson through the annotated
 * fields and the no-argument creator, or field by field through the setters. Being Serializable,
 * it can be written out along with whatever object holds it.
 */
package com.quamelio.lc2.livechat2.api.model.visitor;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The visitor's location, read from the "geolocation" JSON object or set from the ';'-separated
 * geo parameters. Every value is a string, coordinates included.
 */
public class GeolocationModel implements Serializable
{

    @JsonProperty( "city" )
    private String city;
    @JsonProperty( "country" )
    private String country;
    @JsonProperty( "country_code" )
    private String countryCode;
    @JsonProperty( "region" )
    private String region;
    @JsonProperty( "timezone" )
    private String timezone;
    @JsonProperty( "latitude" )
    private String latitude;
    @JsonProperty( "longitude" )
    private String longitude;

    /**
     * Jackson builds the empty object here and then fills each annotated field directly, so JSON
     * input needs no setter, and any key missing from the JSON leaves its field null.
     */
    @JsonCreator
    public GeolocationModel()
    {

    }

    public String getCity()
    {
        return city;
    }

    public String getCountry()
    {
        return country;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    /**
     * Returned as the raw string, so a caller needing a number must parse it and handle null or
     * malformed text itself.
     */
    public String getLatitude()
    {
        return latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public String getRegion()
    {
        return region;
    }

    public void setCity( String city )
    {
        this.city = city;
    }

    public void setCountry( String country )
    {
        this.country = country;
    }

    public void setCountryCode( String countryCode )
    {
        this.countryCode = countryCode;
    }

    public void setLatitude( String latitude )
    {
        this.latitude = latitude;
    }

    public void setLongitude( String longitude )
    {
        this.longitude = longitude;
    }

    public void setRegion( String region )
    {
        this.region = region;
    }

    public void setTimezone( String timezone )
    {
        this.timezone = timezone;
    }

}
