/*
 * Adds a context id to a base notification; being this subtype makes getType report NEW_MESSAGE.
 */
package com.quamelio.lc2.foundation.notifications;

public class ContextNotification extends BaseNotification {

    private final String contextId;

    public ContextNotification(String subtitle, String title, String contextId) {
        super(subtitle, title);
        this.contextId = contextId;
    }


    public String getContextId() {
        return contextId;
    }
}
