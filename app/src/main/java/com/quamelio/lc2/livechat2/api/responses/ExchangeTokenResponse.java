/*
 * Jackson target for a token exchange reply that holds a success flag and the returned value.
 */
package com.quamelio.lc2.livechat2.api.responses;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ExchangeTokenResponse {

    @JsonProperty("success")
    private boolean mSuccess;

    /**
     * The JSON key is "token", but the value is read through getTicket; isSuccess returns false
     * when "success" is missing.
     */
    @JsonProperty("token")
    private String mTicket;

    @JsonCreator
    public ExchangeTokenResponse() {
        // empty constructor
    }

    public String getTicket() {
        return mTicket;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
