/*
 * Produces the command string that moves a visitor to a group from two final string fields.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class TransferClientToGroupRequest implements Request {
    private final String groupNumber;
    private final String visitorId;

    public TransferClientToGroupRequest(String groupNumber, String visitorId) {
        this.groupNumber = groupNumber;
        this.visitorId = visitorId;
    }

    @Override
    public String getData() {
        final LiveChatCommand liveChatCommand = new LiveChatCommand("IWCS0081C");
        // The visitor id goes in first and the group number second, which is the reverse of the
        // constructor's parameter order; the sequence sent comes from these add calls.
        liveChatCommand.add(visitorId);
        liveChatCommand.add(groupNumber);
        return liveChatCommand.get();
    }
}
