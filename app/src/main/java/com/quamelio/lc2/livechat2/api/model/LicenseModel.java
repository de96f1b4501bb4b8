/*
 * Carries two license settings read from JSON. There are no setters, so Jackson writes the private
 * fields directly and the rest of the app can only read them.
 */
package com.quamelio.lc2.livechat2.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.quamelio.lc2.livechat2.api.deserializers.NumericBooleanDeserializer;

/**
 * Model with license data
 */
public class LicenseModel {

    /**
     * The value is read through the named custom deserializer, and the field stays false when the
     * key is missing.
     */
    @JsonProperty("disable_credentials_authentication")
    @JsonDeserialize(using = NumericBooleanDeserializer.class)
    private boolean disableCredentialsAuthentication;

    @JsonProperty("sales_plan")
    private String salesPlan;

    @JsonCreator
    public LicenseModel() {
        // Nothing to do here
    }

    public String getSalesPlan() {
        return salesPlan;
    }

    public boolean isDisableCredentialsAuthentication() {
        return disableCredentialsAuthentication;
    }

}
