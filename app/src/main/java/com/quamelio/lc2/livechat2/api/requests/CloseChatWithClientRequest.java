/*
 * Builds a command with the client id followed by a reason string, both passed as given, with no
 * null or empty check here.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class CloseChatWithClientRequest implements Request {
  private final String clientId;
  private final String reason;

  public CloseChatWithClientRequest(String clientId, String reason) {
    this.clientId = clientId;
    this.reason = reason;
  }

  @Override
  public String getData() {
    LiveChatCommand command = new LiveChatCommand("IWCS0004C");
    command.add(clientId);
    command.add(reason);
    return command.get();
  }
}
