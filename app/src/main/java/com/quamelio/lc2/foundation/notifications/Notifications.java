/*
 * Static helper that posts, and later clears, the app's chat and visitor notifications. Each
 * notifyOf method picks a sound and a channel, then builds the notification through
 * createChatNotification or createVisitorNotification and createNotification, which first makes
 * sure the channel exists. Each notification is posted under a fixed tag. Chat notifications are
 * keyed by the chat id's hash, and those ids are kept in a set so clearNotifications can cancel
 * them later. Tapping a notification opens the chat or visitors screen through an intent built by
 * RouteBuilder.
 */
package com.quamelio.lc2.foundation.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.core.app.NotificationCompat;

import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.routes.RouteBuilder;
import com.quamelio.lc2.livechat2.LiveChatApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class Notifications {
    public static final String DEPRECATED_NEW_CHAT_CHANNEL_ID           = "incomingChatNotificationChannelId";
    public static final String DEPRECATED_NEW_CHAT_MESSAGE_CHANNEL_ID   = "incomingChatMessageNotificationChannelId";
    public static final String DEPRECATED_NEW_VISITOR_CHANNEL_ID        = "newVisitorNotificationChannelId";
    public static final String DEPRECATED_NEW_VISITOR_IN_QUEUE_CHANNEL_ID = "newVisitorInQueueNotificationChannelId";
    public static final String DEPRECATED_RETURNING_VISITOR_CHANNEL_ID  = "returningVisitorNotificationChannelId";

    /**
     * The channel ids notifications are posted to. getChannelName and getChannelDescription
     * compare against them to label each channel.
     */
    private static final String NEW_CHAT_CHANNEL_ID             = "incomingChatNotificationChannelId_v2";
    private static final String NEW_CHAT_MESSAGE_CHANNEL_ID     = "incomingChatMessageNotificationChannelId_v2";
    private static final String NEW_VISITOR_CHANNEL_ID          = "newVisitorNotificationChannelId_v2";
    private static final String NEW_VISITOR_IN_QUEUE_CHANNEL_ID = "newVisitorInQueueNotificationChannelId_v2";
    private static final String RETURNING_VISITOR_CHANNEL_ID    = "returningVisitorNotificationChannelId_v2";

    /**
     * Resolved once when the class loads, so the first use of this class needs
     * LiveChatApplication.getInstance() to return the running application.
     */
    private static final NotificationManager NOTIFICATION_MANAGER = (NotificationManager) LiveChatApplication
            .getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Hash codes of the chat ids that have had a chat notification posted since the last chat
     * clear; a repeated chat id adds nothing new. Being a concurrent set, it allows adds and
     * removals from different threads without a lock.
     */
    private static final Set<Integer> chatNotificationIds = new ConcurrentSkipListSet<>();

    private Notifications() {}

    private static void clearAllNotifications() {
        NOTIFICATION_MANAGER.cancelAll();
    }

    private static void clearConnectionsNotifications() {
        // Both cancels use id 0 with the type as tag; a notification posted under another tag or
        // id is not reached.
        NOTIFICATION_MANAGER.cancel(NotificationTypes.NOTIFICATION_NOT_CONNECTED, 0);
        NOTIFICATION_MANAGER.cancel(NotificationTypes.NOTIFICATION_RECONNECT, 0);
    }

    /**
     * Cancels one group of notifications, and a type outside ClearType does nothing. ALL cancels
     * every notification of this app, tracked or not, but leaves chatNotificationIds untouched.
     */
    public static void clearNotifications(@ClearType.Type int type) {
        switch (type) {
            case ClearType.CONNECTIONS:
                clearConnectionsNotifications();
                break;
            case ClearType.VISITORS:
                // Cancels the single visitor slot that every visitor notifyOf method posts to.
                NOTIFICATION_MANAGER.cancel(NotificationTypes.NOTIFICATION_VISITOR, 0);
                break;
            case ClearType.CHATS_CONVERSATION:
                // The cancel loop runs over a snapshot, and only the snapshot's ids leave the set.
                ArrayList<Integer> ids = new ArrayList<>(chatNotificationIds);
                chatNotificationIds.removeAll(ids);

                for (int id : ids) {
                    NOTIFICATION_MANAGER.cancel(NotificationTypes.NOTIFICATION_CHAT_OR_MESSAGE, id);
                }
                break;
            case ClearType.ALL:
                clearAllNotifications();
                break;
        }
    }

    /**
     * Every chat notification has the title "LiveChat" and uses the text as both body and ticker.
     * It is removed when tapped, carries the post time and gets the highPriority defaults.
     */
    private static Notification createChatNotification(String chatId, String text, @SoundType.Type int sound, String channelId) {
        return createNotification("LiveChat", text, text,
                channelId, createChatPendingIntent(chatId), sound,
                false, true, R.drawable.chat_ic, true);
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT: when a PendingIntent for an equal intent already
     * exists, its extras are replaced by this intent's instead of a new one being made.
     */
    private static PendingIntent createChatPendingIntent(String chatId) {
        return PendingIntent.getActivity(LiveChatApplication.getInstance()
                        .getApplicationContext(), 0,
                new RouteBuilder(LiveChatApplication.getInstance().getApplicationContext())
                        .chat(chatId).build().getIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * isOnGoing chooses between a notification the user cannot swipe away and one removed when
     * tapped, never both. showProgress only stamps the current time. A sound other than SOUND_NONE
     * is also set on the builder, which takes effect below API 26, where there are no channels.
     */
    private static Notification createNotification(String title,
                                                   String text,
                                                   String tickerText,
                                                   @Nullable String channelId,
                                                   PendingIntent pendingIntent,
                                                   @SoundType.Type int sound,
                                                   boolean isOnGoing,
                                                   boolean showProgress,
                                                   @DrawableRes int icon,
                                                   boolean highPriority) {

        Context appContext = LiveChatApplication
                .getInstance()
                .getApplicationContext();

        // Runs before the builder so that on API 26 and above the channel already exists when the
        // notification is posted.
        createNotificationChannel(appContext, channelId, sound);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, channelId);
        builder.setColor(appContext.getResources()
                .getColor(R.color.blue));

        builder.setContentIntent(pendingIntent);
        builder.setContentText(text);
        builder.setContentTitle(title);
        builder.setSmallIcon(icon);
        builder.setTicker(tickerText);

        if (highPriority) {
            builder.setDefaults(6);
        }

        if (showProgress) {
            builder.setWhen(System.currentTimeMillis());
        }

        if (sound != SoundType.SOUND_NONE) {
            builder.setSound(getSoundUri(appContext, getSoundResId(sound)), AudioManager.STREAM_NOTIFICATION);
        }

        if (isOnGoing) {
            builder.setOngoing(true);
        } else {
            builder.setAutoCancel(true);
        }

        return builder.build();
    }

    /**
     * Does nothing below API 26. Otherwise it runs for every notification built, and creating a
     * channel whose id already exists does not change that channel's sound. So the sound chosen
     * here sticks from the first time each id is created.
     */
    private static void createNotificationChannel(Context context, String channelId, int sound) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        CharSequence name = getChannelName(context, channelId);
        String description = getChannelDescription(context, channelId);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.setDescription(description);

        // Without a custom sound the channel keeps the system default notification sound.
        if (sound != SoundType.SOUND_NONE) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                    .build();

            channel.setSound(getSoundUri(context, getSoundResId(sound)), audioAttributes);
        }

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Visitor notifications use the same title, flags and icon as chat ones but open the visitors
     * screen instead of a chat.
     */
    private static Notification createVisitorNotification(String text, @SoundType.Type int sound, String channelId) {
        return createNotification("LiveChat", text, text, channelId,
                createVisitorPendingIntent(), sound, false, true, R.drawable.chat_ic, true);
    }

    private static PendingIntent createVisitorPendingIntent() {
        return PendingIntent.getActivity(LiveChatApplication.getInstance()
                        .getApplicationContext(), 0,
                new RouteBuilder(LiveChatApplication.getInstance().getApplicationContext())
                        .visitors().build().getIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Any id not listed, including NEW_CHAT_MESSAGE_CHANNEL_ID and null, gets the chat-messages
     * description.
     */
    private static String getChannelDescription(Context context, String channelId) {
        if (NEW_VISITOR_CHANNEL_ID.equals(channelId)) {
            return context.getString(R.string.notification_channel_desc_new_visitor);
        }

        if (RETURNING_VISITOR_CHANNEL_ID.equals(channelId)) {
            return context.getString(R.string.notification_channel_desc_returning_visitor);
        }

        if (NEW_VISITOR_IN_QUEUE_CHANNEL_ID.equals(channelId)) {
            return context.getString(R.string.notification_channel_desc_new_visitor_in_queue);
        }

        if (NEW_CHAT_CHANNEL_ID.equals(channelId)) {
            return context.getString(R.string.notification_channel_desc_new_chats);
        }

        return context.getString(R.string.notification_channel_desc_new_chat_messages);
    }

    /**
     * Mirrors getChannelDescription: any other id falls through to the new-messages label.
     */
    private static CharSequence getChannelName(Context context, String channelId) {
        if (NEW_VISITOR_CHANNEL_ID.equals(channelId)) {
            return context.getString(R.string.new_visitor);
        }

        if (RETURNING_VISITOR_CHANNEL_ID.equals(channelId)) {
            return context.getString(R.string.returning_visitor);
        }

        if (NEW_VISITOR_IN_QUEUE_CHANNEL_ID.equals(channelId)) {
            return context.getString(R.string.queued_visitor);
        }

        if (NEW_CHAT_CHANNEL_ID.equals(channelId)) {
            return context.getString(R.string.new_chats);
        }

        return context.getString(R.string.snackbar_new_messages);
    }

    /**
     * Plays the type's sound once in the app; the player is released when playback ends.
     */
    public static void playSound(Context context, @SoundType.Type int type) {
        // SOUND_NONE or any unlisted type makes getSoundResId throw before a player is created.
        MediaPlayer player = MediaPlayer.create(context, getSoundResId(type));
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    /**
     * Maps each sound type to its raw resource and throws IllegalArgumentException for anything
     * else, SOUND_NONE included. Callers therefore check for SOUND_NONE first, as
     * createNotification and createNotificationChannel do.
     */
    public static int getSoundResId(@SoundType.Type int type) {
        int id;
        switch (type) {
            case SoundType.SOUND_QUEUED_VISITOR:
                id = R.raw.visitor_in_the_queue;
                break;
            case SoundType.SOUND_INCOMING_CHAT:
                id = R.raw.incoming_chat;
                break;
            case SoundType.SOUND_NEW_MESSAGE:
                id = R.raw.incoming_message;
                break;
            case SoundType.SOUND_TRANSFER_PENDING:
                id = R.raw.chat_transfer;
                break;
            case SoundType.SOUND_NEW_VISITOR:
                id = R.raw.new_visitor;
                break;
            case SoundType.SOUND_RETURNING_VISITOR:
                id = R.raw.returning_visitor;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return id;
    }

    private static Uri getSoundUri(Context context, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + context.getPackageName()
                + "/" + resId);
    }

    /**
     * Both chat kinds post under the same tag and the id chatId.hashCode(), so a new message for a
     * chat replaces that chat's incoming-chat notification. The id is recorded for
     * clearNotifications, and chatId must not be null.
     */
    private static void notifyOfChat(String chatId, String text, @SoundType.Type int sound, String channelId) {
        chatNotificationIds.add(chatId.hashCode());
        NOTIFICATION_MANAGER.notify(NotificationTypes.NOTIFICATION_CHAT_OR_MESSAGE,
                chatId.hashCode(), createChatNotification(chatId, text, sound, channelId));
    }

    public static void notifyOfIncomingChat(String chatId, String text) {
        notifyOfChat(chatId, text, SoundType.SOUND_INCOMING_CHAT, NEW_CHAT_CHANNEL_ID);
    }

    public static void notifyOfNewMessage(String chatId, String text) {
        notifyOfChat(chatId, text, SoundType.SOUND_NEW_MESSAGE, NEW_CHAT_MESSAGE_CHANNEL_ID);
    }

    /**
     * New, queued and returning visitor alerts all post to the same tag and id 0, so each replaces
     * the one before; only the text, sound and channel differ.
     */
    public static void notifyOfNewVisitor() {
        NOTIFICATION_MANAGER.notify(NotificationTypes.NOTIFICATION_VISITOR, 0, createVisitorNotification(
                LiveChatApplication.getInstance().getApplicationContext().getString(R.string.new_visitor),
                SoundType.SOUND_NEW_VISITOR, NEW_VISITOR_CHANNEL_ID));
    }


    public static void notifyOfQueuedVisitor() {
        NOTIFICATION_MANAGER.notify(NotificationTypes.NOTIFICATION_VISITOR, 0, createVisitorNotification(
                LiveChatApplication.getInstance().getApplicationContext().getString(R.string.queued_visitor),
                SoundType.SOUND_QUEUED_VISITOR, NEW_VISITOR_IN_QUEUE_CHANNEL_ID));
    }

    public static void notifyOfReturningVisitor() {
        NOTIFICATION_MANAGER.notify(NotificationTypes.NOTIFICATION_VISITOR, 0, createVisitorNotification(
                LiveChatApplication.getInstance().getApplicationContext().getString(R.string.returning_visitor),
                SoundType.SOUND_RETURNING_VISITOR, RETURNING_VISITOR_CHANNEL_ID));
    }

    public static class ClearType {
        public static final int ALL = 1;
        public static final int CONNECTIONS = 2;
        public static final int CHATS_CONVERSATION = 3;
        public static final int VISITORS = 4;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({ ALL, CONNECTIONS, CHATS_CONVERSATION, VISITORS })
        public @interface Type {}
    }

    /**
     * Tags that separate this class's notifications in the manager, where an id only has to be
     * unique within its tag.
     */
    public static class NotificationTypes {
        private static final String NOTIFICATION_VISITOR = "NOTIFICATION_VISITOR";
        private static final String NOTIFICATION_CHAT_OR_MESSAGE = "NOTIFICATION_CHAT_OR_MESSAGE";
        private static final String NOTIFICATION_NOT_CONNECTED = "NOTIFICATION_NOT_CONNECTED";
        private static final String NOTIFICATION_RECONNECT = "NOTIFICATION_RECONNECT";

        @Retention(RetentionPolicy.SOURCE)
        @StringDef({NOTIFICATION_VISITOR, NOTIFICATION_CHAT_OR_MESSAGE, NOTIFICATION_NOT_CONNECTED, NOTIFICATION_RECONNECT})
        public @interface Type {}

    }

    /**
     * SOUND_NONE means no custom sound. createNotification and createNotificationChannel skip the
     * sound for it, and getSoundResId rejects it.
     */
    public static class SoundType {
        public static final int SOUND_NONE = -1;
        public static final int SOUND_QUEUED_VISITOR = 1;
        public static final int SOUND_INCOMING_CHAT = 3;
        public static final int SOUND_NEW_MESSAGE = 4;
        public static final int SOUND_TRANSFER_PENDING = 5;
        public static final int SOUND_NEW_VISITOR = 7;
        public static final int SOUND_RETURNING_VISITOR = 8;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({ SOUND_QUEUED_VISITOR, SOUND_INCOMING_CHAT, SOUND_NEW_MESSAGE, SOUND_TRANSFER_PENDING, SOUND_NEW_VISITOR, SOUND_RETURNING_VISITOR })
        public @interface Type {
        }
    }
}
