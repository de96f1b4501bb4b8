/*
 * Holds account details read from JSON. Jackson calls the no-argument constructor, then fills each
 * private field directly from the key named in its @JsonProperty annotation. The getters and
 * setters expose the same seven values to the rest of the app.
 */
package com.quamelio.lc2.livechat2.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Account info model
 */
public class AccountDataModel {
    /**
     * Dates and server time are plain longs, so a key missing from the JSON leaves them at 0, and
     * a missing string key leaves its field null.
     */
    @JsonProperty("creation_date")
    private long creationDate;

    @JsonProperty("expiration_date")
    private long expirationDate;

    @JsonProperty("license")
    private String license;

    @JsonProperty("license_type")
    private String licenseType;

    @JsonProperty("panel_url")
    private String panelUrl;

    @JsonProperty("promo_code")
    private String promoCode;

    @JsonProperty("time_on_server")
    private long timeOnServer;

    /**
     * No field gets a default here, so every value comes only from JSON or from the setters.
     */
    @JsonCreator
    public AccountDataModel() {
    }

    public long getCreationDate() {
        return creationDate;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public String getLicense() {
        return license;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public String getPanelUrl() {
        return panelUrl;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public long getTimeOnServer() {
        return timeOnServer;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public void setPanelUrl(String panelUrl) {
        this.panelUrl = panelUrl;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setTimeOnServer(long timeOnServer) {
        this.timeOnServer = timeOnServer;
    }
}
