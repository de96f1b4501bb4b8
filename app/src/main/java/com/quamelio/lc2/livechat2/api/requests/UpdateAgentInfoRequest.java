/*
 * Builds the command string that updates an agent's details: five string fields, fixed at
 * construction, are appended to a new LiveChatCommand in declaration order whenever getData is
 * called.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class UpdateAgentInfoRequest implements Request {

    private final String cameraStream;
    private final String state;
    private final String stateName;
    private final String voiceAbility;
    private final String skypeAvailable;

    /**
     * Every value, including state and the two availability fields, is passed as a string, so
     * callers must format each one themselves; nothing is checked or converted here.
     */
    public UpdateAgentInfoRequest(String cameraStream, String state, String stateName, String voiceAbility, String skypeAvailable) {
        this.cameraStream = cameraStream;
        this.state = state;
        this.stateName = stateName;
        this.voiceAbility = voiceAbility;
        this.skypeAvailable = skypeAvailable;
    }

    @Override
    public String getData() {
        final LiveChatCommand liveChatCommand = new LiveChatCommand("IWCS0009C");
        liveChatCommand.add(cameraStream);
        liveChatCommand.add(state);
        liveChatCommand.add(stateName);
        liveChatCommand.add(voiceAbility);
        liveChatCommand.add(skypeAvailable);
        return liveChatCommand.get();
    }
}
