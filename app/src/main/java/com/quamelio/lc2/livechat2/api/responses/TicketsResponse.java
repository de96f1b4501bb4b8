/*
 * Jackson target for two ticket counts read from "open_tickets" and "unassigned_tickets"; both are
 * primitive ints, so a missing key reads as 0 and gives no sign that it was absent.
 */
package com.quamelio.lc2.livechat2.api.responses;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TicketsResponse {

    @JsonProperty("open_tickets")
    private int mOpenTickets;

    @JsonProperty("unassigned_tickets")
    private int mUnassignedTickets;

    @JsonCreator
    public TicketsResponse() {
    }

    public int getOpenTickets() {
        return mOpenTickets;
    }

    public int getUnassignedTickets() {
        return mUnassignedTickets;
    }
}
