/*
 * Builds the command string that removes a device token; the token is supplied through a setter,
 * not the constructor.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class UnregisterPushRequest implements Request {

    /**
     * Stays null until setDeviceToken runs, so the setter must be called before getData for a
     * token to be sent.
     */
    private String deviceToken;

    @Override
    public String getData() {
        LiveChatCommand liveChatCommand = new LiveChatCommand("IWCS0118C");
        liveChatCommand.add(deviceToken);
        // Four constant "0" values follow the token on every call, and none of them can be set
        // from outside.
        liveChatCommand.add("0");
        liveChatCommand.add("0");
        liveChatCommand.add("0");
        liveChatCommand.add("0");
        return liveChatCommand.get();
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
