/*
 * Reads the "login_ticket" string from a JSON reply; with no explicit constructor, Jackson uses
 * the implicit default one.
 */
package com.quamelio.lc2.livechat2.api.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RegisterTicketResponse {
    @JsonProperty("login_ticket")
    private String loginTicket;

    public String getLoginTicket() {
        return loginTicket;
    }
}
