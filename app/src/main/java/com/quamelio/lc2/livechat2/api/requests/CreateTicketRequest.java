/*
 * Sends the ticket string followed by a fixed time-to-live of 60 seconds, written as the decimal
 * text "60" after the ticket.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class CreateTicketRequest implements Request {
  private static final int TTL_SECONDS = 60;

  private final String ticket;

  public CreateTicketRequest(String ticket) {
    this.ticket = ticket;
  }

  @Override
  public String getData() {
    LiveChatCommand command = new LiveChatCommand("IWCS0120C");
    command.add(ticket);
    command.add(String.valueOf(TTL_SECONDS));
    return command.get();
  }
}
