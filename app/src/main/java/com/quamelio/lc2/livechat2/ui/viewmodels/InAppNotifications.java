/*
 * A singleton that decides whether an in-app sound should play for chat, visitor and queue events
 * and passes the sound type to one registered listener. Each event method does nothing until
 * setInteractorListener has supplied a listener. It then checks the profile's notification mode
 * through shouldPlayNotification before calling playSoundNotification.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels;

import com.quamelio.lc2.foundation.models.ScreenInfo;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;

import java.util.ArrayList;
import java.util.List;

public enum  InAppNotifications {
    INSTANCE;

    private InAppNotificationsListener listener;

    // sounds configuration
    public static final int PLAY_ALL_SOUNDS = 0;
    public static final int PLAY_ONLY_NEW_MESSAGES = 1;
    public static final int NONE = 2;

    /**
     * Sound types still allowed under PLAY_ONLY_NEW_MESSAGES; the constructor adds only type 4.
     */
    private final List<Integer> modeLimitedSoundsInApp = new ArrayList<>();

    InAppNotifications() {
        // new message sound
        modeLimitedSoundsInApp.add(4);
    }

    /**
     * Mode 0 allows every type. Mode 1 allows only types in modeLimitedSoundsInApp, so type 7 is
     * silent but 4 plays. Mode 2 and any unknown mode allow none.
     */
    private boolean shouldPlayNotification(int notificationType) {
        int mode = MyProfileRepo.INSTANCE.getInAppNotificationsMode();
        switch (mode) {
            case PLAY_ALL_SOUNDS:
                return true;
            case PLAY_ONLY_NEW_MESSAGES:
                return modeLimitedSoundsInApp.contains(notificationType);
            case NONE:
                return false;
            default:
                return false;
        }
    }

    public void onChatModelUpdate(ChatModel chatModel) {
        if (listener != null) {
            if (shouldPlayNotification(4)) {
                // Plays only when that visitor's conversation is not on screen and the chat lists
                // the logged-in login among its agents.
                if (!ApplicationStatusRepo.INSTANCE.isOnScreen(ScreenInfo.conversation(chatModel.getVisitorId()))) {
                    if (chatModel.containsAgent(MyProfileRepo.INSTANCE.getLogin())) {
                       listener.playSoundNotification(4);
                    }
                }
            }
        }
    }

    public void onNewChat(VisitorModel visitorModel) {
        if (listener != null) {
            // Type 3 sounds only for chats whose agent is present and is the current user.
            if (visitorModel.getAgent() != null && visitorModel.getAgent().isMe()) {
                if (shouldPlayNotification(3)) {
                   listener.playSoundNotification(3);
                }
            }
        }
    }

    public void onNewQueuedClient(VisitorModel visitorModel) {
        if (listener != null) {
            // The visitor is not inspected; every queued client event is a type 1 candidate.
            if (shouldPlayNotification(1)) {
                listener.playSoundNotification(1);
            }
        }
    }

    public void onNewVisitor(VisitorModel visitorModel) {
        if (listener != null) {
            // 7 for a new visitor, 8 for a returning one
            int notificationType = visitorModel.getVisitsCount() <= 1 ? 7 : 8;
            // A visits count of 0 or 1 gives 7, so only counts of 2 or more give 8.
            if (shouldPlayNotification(notificationType)) {
                listener.playSoundNotification(notificationType);
            }
        }
    }

    public void setInteractorListener(InAppNotificationsListener listener) {
        this.listener = listener;
    }

    public interface InAppNotificationsListener {
        void playSoundNotification(int notificationType);
    }
}
