/*
 * Checks an operator information frame for a sign-in migration notice; with a valid email it
 * records the migration details and logs out, and in every case the dash-split third element is
 * re-serialized and handed to the socket wrapper's receive.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import android.text.TextUtils;
import android.util.Patterns;

import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.ui.interactors.LoginInteractor;

import org.json.JSONException;

public class InformationToOperatorHandler extends LiveChatHandler {

	@Override
	public void handle(String[] serializedMessage) throws JSONException {
		// A limit of -1 keeps trailing empty parts, e.g. "lc3_signin-abc" gives [lc3_signin, abc]
		// and "x-" gives [x, ""].
		String[] lc3MigrationToken = serializedMessage[2].split("-", -1);
		if (lc3MigrationToken[0] != null && lc3MigrationToken[0].equals("lc3_signin") && isValidEmail(serializedMessage[1])) {
			ApplicationStatusRepo.INSTANCE.setUserMigratingToLC3(true);
			ApplicationStatusRepo.INSTANCE.setErrorLC3MigrationEmail(serializedMessage[1]);
			ApplicationStatusRepo.INSTANCE.setErrorLC3MigrationSignInToken(lc3MigrationToken[1]);
			new LoginInteractor().logOut();
		}
		String response = MessageSerializer.serializeMessage(lc3MigrationToken);
		SocketWrapperImpl.getInstance().receive(response);
	}

	/**
	 * Null or empty input is false; otherwise the whole string must match Android's
	 * Patterns.EMAIL_ADDRESS.
	 */
	private boolean isValidEmail(String target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}
}
