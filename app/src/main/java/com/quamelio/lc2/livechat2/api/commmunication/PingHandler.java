/*
 * Answers every ping by sending a PongRequest through the socket wrapper; the message content is
 * not read.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.livechat2.api.requests.PongRequest;

public class PingHandler extends LiveChatHandler {
    /**
     * Matches the key under which MessageHandler registers this handler.
     */
    public static final String IWCS_NAME = "IWCS_PING";

    @Override
    public void handle(String[] codeParts) {
        SocketWrapperImpl.getInstance().send(new PongRequest());
    }
}
