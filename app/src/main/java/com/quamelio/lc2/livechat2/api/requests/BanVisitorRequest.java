/*
 * Builds a command that bans the given visitor for a fixed time, sent as a decimal minute count
 * after the visitor id.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class BanVisitorRequest implements Request {
  private final String visitorId;

  /**
   * 60 minutes × 24 hours × 3 days = 4320 minutes.
   */
  private static final long BAN_TIME_IN_MINUTES = 60 * 24 * 3;

  public BanVisitorRequest(String visitorId) {
    this.visitorId = visitorId;
  }

  @Override
  public String getData() {
    LiveChatCommand command = new LiveChatCommand("IWCS0023C");
    command.add(visitorId);
    command.add(String.valueOf(BAN_TIME_IN_MINUTES));

    return command.get();
  }
}
