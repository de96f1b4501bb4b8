/*
 * Reacts to a remote disconnect notice whose second element is 0 or 1: 0 only shows a status
 * toast, 1 marks the app logged out and broadcasts it, and any other number shows the toast and
 * reports the value to Crashlytics.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quamelio.lc2.R;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.exceptions.IllegalLiveChatStateException;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.ui.activities.LcActivity;

public class LoggedOutRemotelyHandler extends LiveChatHandler {

	@Override
	public void handle(String[] message) {
		// A non-numeric value makes parseInt throw NumberFormatException.
		int disconnect = Integer.parseInt(message[1]);

		switch (disconnect) {
			case 0:
				showToast();
				break;
			case 1:
				logOut();
				break;
			default:
				showToast();
				FirebaseCrashlytics.getInstance()
						.recordException(new IllegalLiveChatStateException("disconnect in 52R must be 0 or 1. " + disconnect + " received"));
				break;
		}
	}

	private static void logOut() {
		ApplicationStatusRepo.INSTANCE.loggedOut();
		LcActivity.broadcastLogout(R.string.msg_0052r);
	}

	private static void showToast() {
		// Toasts need a Looper thread, so the toast is posted to the main looper, letting handle
		// run on any thread.
		new Handler(Looper.getMainLooper()).post(() -> {
			Toast.makeText(LiveChatApplication.getInstance().getApplicationContext(), R.string.status_changed,
					Toast.LENGTH_SHORT).show();
		});
	}
}
