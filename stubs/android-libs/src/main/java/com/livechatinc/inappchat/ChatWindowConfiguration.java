// Stand-in for the in-app support chat SDK's window configuration (com.livechatinc.inappchat), which is
// not available here. It only holds what the caller passes in.
package com.livechatinc.inappchat;

import java.util.HashMap;

public class ChatWindowConfiguration {

    private final String licenceNumber;
    private final String groupId;
    private final String visitorName;
    private final String visitorEmail;
    private final HashMap<String, String> customVariables;

    public ChatWindowConfiguration(String licenceNumber, String groupId, String visitorName, String visitorEmail,
                                   HashMap<String, String> customVariables) {
        this.licenceNumber = licenceNumber;
        this.groupId = groupId;
        this.visitorName = visitorName;
        this.visitorEmail = visitorEmail;
        this.customVariables = customVariables;
    }
}
