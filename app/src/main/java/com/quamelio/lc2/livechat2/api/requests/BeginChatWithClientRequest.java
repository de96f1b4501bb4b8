/*
 * Wraps a client id in a single-argument command; a new command string is built each time getData
 * is called.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class BeginChatWithClientRequest implements Request {
    private final String clientId;

    public BeginChatWithClientRequest(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String getData() {
        LiveChatCommand command = new LiveChatCommand("IWCS0080C");
        command.add(clientId);

        return command.get();
    }
}
