/*
 * Wraps one operator string in a single-argument command; getData rebuilds the command string from
 * the final field on every call.
 */
package com.quamelio.lc2.livechat2.api.requests;

import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.livechat2.api.commmunication.LiveChatCommand;

public class AddUserToNotifyListRequest implements Request {
    private final String operator;

    public AddUserToNotifyListRequest(String operator) {
        this.operator = operator;
    }

    @Override
    public String getData() {
        LiveChatCommand command = new LiveChatCommand("IWCS0046C");
        command.add(operator);

        return command.get();
    }
}
