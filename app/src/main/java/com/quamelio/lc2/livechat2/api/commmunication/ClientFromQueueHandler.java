/*
 * Reacts to the result of picking a chat: result "1" opens the chat screen for the given chat id
 * through a pending intent, and any other value shows a short failure toast.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quamelio.lc2.R;
import com.quamelio.lc2.foundation.routes.RouteBuilder;
import com.quamelio.lc2.livechat2.LiveChatApplication;

public class ClientFromQueueHandler extends LiveChatHandler {
    @Override
    public void handle(String[] parts) {
        final String chatId = parts[1];
        final String result = parts[2];

        if(result.equals("1")) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and
            // replaces its extras with this chat's route.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    LiveChatApplication.getInstance().getApplicationContext(),
                    0,
                    new RouteBuilder(LiveChatApplication.getInstance().getApplicationContext())
                            .chat(chatId).build().getIntent(),
                    PendingIntent.FLAG_UPDATE_CURRENT
            );

            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException canceledException) {
            }
        }else{
            // The toast is posted to the main looper because handle may run on a thread that has
            // no looper of its own.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> Toast.makeText(LiveChatApplication.getInstance().getApplicationContext(),
                    R.string.system_notification_picking_from_queue_failed, Toast.LENGTH_SHORT).show());
        }
    }
}
