/*
 * Builds a two-argument command, group number then user id; unlike AddUserToGroupRequest it
 * carries no type or hidden values.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class RemoveUserFromGroupRequest implements Request {
    private final String groupNumber;
    private final String userId;

    public RemoveUserFromGroupRequest(String groupNumber, String userId) {
        this.groupNumber = groupNumber;
        this.userId = userId;
    }

    @Override
    public String getData() {
        LiveChatCommand command = new LiveChatCommand("IWCS0016C");
        command.add(groupNumber);
        command.add(userId);
        return command.get();
    }
}
