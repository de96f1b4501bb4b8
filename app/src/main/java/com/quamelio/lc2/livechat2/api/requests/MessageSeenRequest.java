/*
 * Builds a JSON-style command named message_seen that holds the visitor id and a nested message
 * object with the id, and serializes it through getJSON rather than get. The constructor takes the
 * visitor id first and the message id second.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class MessageSeenRequest implements Request {
    private final Object messageId;
    private final String visitorId;

    public MessageSeenRequest(String visitorId, String messageId) {
        this.visitorId = visitorId;
        this.messageId = messageId;
    }

    @Override
    public String getData() {
        LiveChatCommand cmd = new LiveChatCommand("IWCSJSONI^{");
        cmd.addJSONField("name", "message_seen");
        cmd.addJSONField("visitor_id", visitorId);
        cmd.addJSONFieldAsObject("message", "id", messageId);
        return cmd.getJSON();
    }
}
