package com.quamelio.lc2.livechat2.api.commmunication;

/**
 * Handler for messages that need no action. handle ignores its input.
 */
public class FakeHandler extends LiveChatHandler {
    @Override
    public void handle(String[] parts) {
        //Nothing to do in here.
    }
}
