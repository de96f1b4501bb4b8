/*
 * Serializes a group-membership change as a command with four arguments: group number, user id,
 * type and hidden. The order of the add calls is the wire order, and the constructor takes type
 * before hidden to match it.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class AddUserToGroupRequest implements Request {
  private final String groupNumber;
  private final String userId;
  private final String hidden;
  private final String type;

  public AddUserToGroupRequest(String groupNumber, String userId, String type, String hidden) {
    this.groupNumber = groupNumber;
    this.userId = userId;
    this.type = type;
    this.hidden = hidden;
  }

  @Override
  public String getData() {
    LiveChatCommand command = new LiveChatCommand("IWCS0015C");
    command.add(groupNumber);
    command.add(userId);
    command.add(type);
    command.add(hidden);
    return command.get();
  }
}
