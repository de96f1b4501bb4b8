/*
 * Lazily created singleton around the system NotificationManager that cancels notifications and
 * plays a one-off sound. Both methods take type strings such as the "NEW_MESSAGE" that
 * BaseNotification.getType returns. cancel turns the type and a context id into a tag and id,
 * drops that pair from a static set, then cancels it.
 */
package com.quamelio.lc2.foundation.notifications;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.livechat2.LiveChatApplication;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class NotificationService {

    private static final int NOT_SET = -1;
    private static NotificationService INSTANCE;
    private final NotificationManager manager;
    /**
     * Static and concurrent. cancel removes the (id, tag) pair it builds, so an entry leaves only
     * if it was stored with that same id and tag.
     */
    private static final Set<Tuple<Integer, String>> notifications = new ConcurrentSkipListSet<>();

    public static synchronized NotificationService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NotificationService();
        }
        return INSTANCE;
    }

    private NotificationService() {
        manager = (NotificationManager) LiveChatApplication.getInstance().getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Uri getSoundUri(int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + LiveChatApplication.getInstance().getApplicationContext().getPackageName()
                + "/" + resId);
    }

    public void cancel(String notificationType, String contextId) {
        int notificationID;
        String tag;

        // message notifications are cancelled by tag and id, any other type by id alone
        switch (notificationType) {
            case "NEW_MESSAGE":
                // Every NEW_MESSAGE notification shares the id "NEW_MESSAGE".hashCode(); the
                // context id, used as the tag, tells one chat's notification from another's.
                notificationID = notificationType.hashCode();
                tag = contextId;
                break;
            default:
                notificationID = NOT_SET;
                tag = null;
                break;
        }

        notifications.remove(new Tuple<>(notificationID, tag));
        // A null or empty context id cancels by id alone, which matches only a notification posted
        // without a tag.
        if (TextUtils.isEmpty(tag)) {
            manager.cancel(notificationID);
        } else {
            manager.cancel(tag, notificationID);
        }
    }

    public void notifySound(String notificationType) {
        int resId;

        // Only NEW_MESSAGE has a sound resource here. Any failure from opening the resource to
        // starting playback is caught and printed, so the call never throws.
        switch (notificationType) {
            case "NEW_MESSAGE":
                resId = R.raw.lc4_new_message;
                break;
            default:
                resId = 0;
        }

        try {
            Context context = LiveChatApplication.getInstance().getApplicationContext();
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            // Frees the player once playback ends; the local reference is dropped on return, so
            // this listener is what releases it.
            player.setOnCompletionListener(mediaPlayer -> {
                mediaPlayer.reset();
                mediaPlayer.release();
            });
            // prepare() is synchronous and runs on the calling thread before start().
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
