/*
 * Holds a notification's title and subtitle plus a fixed vibration pattern, and labels its kind
 * through getType.
 */
package com.quamelio.lc2.foundation.notifications;

public class BaseNotification {

    private long[] vibratePattern = {300, 300, 300, 300};

    private final String subtitle;
    private final String title;

    public BaseNotification(String subtitle, String title) {
        this.subtitle = subtitle;
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns "NEW_MESSAGE", the string NotificationService switches on, for ContextNotification
     * and its subclasses; anything else gets "unknown".
     */
    public String getType() {
        String type = "unknown";
        if (this instanceof ContextNotification) {
            type = "NEW_MESSAGE";
        }

        return type;
    }

    public long[] getVibrate() {
        return vibratePattern;
    }
}
