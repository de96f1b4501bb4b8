/*
 * Clears message notifications and plays the new-message sound through the shared notification
 * helpers.
 */
package com.quamelio.lc2.livechat2.ui.interactors;

import com.quamelio.lc2.foundation.notifications.NotificationService;
import com.quamelio.lc2.foundation.notifications.Notifications;

public class NotificationInteractor {

    public void clearMessagesNotification() {
        Notifications.clearNotifications(3);
    }

    public void playNewMessageSound() {
        NotificationService.getInstance().notifySound("NEW_MESSAGE");
    }
}
