/*
 * Produces a command with no arguments, built fresh from its fixed name on each call.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class PongRequest implements Request {
  @Override
  public String getData() {
    return new LiveChatCommand("IWCS_PONG").get();
  }
}
