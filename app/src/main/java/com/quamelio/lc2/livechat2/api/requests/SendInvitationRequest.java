/*
 * Builds the command string for an invitation from an agent to a client; the four constructor
 * values are stored unchanged and handed to LiveChatCommand in the order agent id, agent name,
 * client id, invitation number.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class SendInvitationRequest implements Request {
    private final String agentId;
    private final String agentName;
    private final String clientId;
    private final String invitationNumber;

    public SendInvitationRequest(String agentId, String agentName, String clientId, String invitationNumber) {
        this.agentId = agentId;
        this.agentName = agentName;
        this.clientId = clientId;
        this.invitationNumber = invitationNumber;
    }

    @Override
    public String getData() {
        // A new command is built on every call, so repeated getData calls give independent strings
        // from the same final fields.
        final LiveChatCommand liveChatCommand = new LiveChatCommand("IWCS0003C");
        liveChatCommand.add(agentId);
        liveChatCommand.add(agentName);
        liveChatCommand.add(clientId);
        liveChatCommand.add(invitationNumber);
        return liveChatCommand.get();
    }
}
