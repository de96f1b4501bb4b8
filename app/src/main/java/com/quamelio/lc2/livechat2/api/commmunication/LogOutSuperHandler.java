/*
 * Logs the agent out locally for a server message identified by a string resource id given at
 * construction; the message array itself is not read.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quamelio.lc2.R;
import com.quamelio.lc2.livechat2.api.exceptions.IllegalLiveChatStateException;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.ui.activities.LcActivity;

public class LogOutSuperHandler extends LiveChatHandler {

	private final int msgId;

	public LogOutSuperHandler(int msgId) {
		this.msgId = msgId;
	}

	@Override
	public void handle(String[] message) {
		// Only the msg_5002f case is reported to Crashlytics before the shared logout and
		// broadcast.
		if (msgId == R.string.msg_5002f) {
			FirebaseCrashlytics.getInstance().recordException(new IllegalLiveChatStateException("5002F"));
		}
		ApplicationStatusRepo.INSTANCE.loggedOut();
		LcActivity.broadcastLogout(msgId);
	}
}
