/*
 * Produces the command string that moves a visitor to an agent: the license, agent and visitor ids
 * are final fields, appended to a new LiveChatCommand in constructor order on each getData call.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class TransferClientToAgentRequest implements Request {

    private final String licenseId;
    private final String agentId;
    private final String visitorId;

    public TransferClientToAgentRequest(String licenseId, String agentId, String visitorId) {
        this.licenseId = licenseId;
        this.agentId = agentId;
        this.visitorId = visitorId;
    }

    @Override
    public String getData() {
        LiveChatCommand liveChatCommand = new LiveChatCommand("IWCS0011C");
        liveChatCommand.add(licenseId);
        liveChatCommand.add(agentId);
        liveChatCommand.add(visitorId);
        return liveChatCommand.get();
    }
}
