/*
 * Handles smart client events by recording their effect in LC3ApplicationRepoImpl: the LiveChat
 * version, the access token and the logged agent. When an LC2 licence is detected, it restarts
 * MainDispatcherActivity with ACTION_LC2_LOGIN and finishes the current activity, so
 * MainDispatcherPresenter performs the LC2 login.
 */
package com.quamelio.livechat3;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.quamelio.livechat3.api.LC3ApplicationRepoImpl;
import com.quamelio.smartclient.SCAppEventListener;
import com.quamelio.smartclient.api.js.models.UserInfoModel;

class SmartClientAppEventsListener implements SCAppEventListener {

	@Override
	public void detectedUserWithLC2Licence(Activity activity, String securityKey, boolean loggedInWithGoogle) {
		Intent intent = new Intent(activity, MainDispatcherActivity.class);
		intent.setAction(MainDispatcherPresenter.ACTION_LC2_LOGIN);
		intent.putExtra("com.quamelio.livechat3.extra.security_key", securityKey);
		intent.putExtra("com.quamelio.livechat3.extra.logged_in_with_google", loggedInWithGoogle);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public Task<InstanceIdResult> getFirebaseToken() {
		return FirebaseInstanceId.getInstance().getInstanceId();
	}

	@Override
	public void onAccessTokenDetected(String token) {
		LC3ApplicationRepoImpl.getInstance().rememberSmartClientAccessToken(token);
	}

	@Override
	public void onSignOut() {
		// -1 is the version MainDispatcherPresenter checks before it shows the remembered-agent
		// screen.
		LC3ApplicationRepoImpl.getInstance().setLiveChatVersion(-1);
	}


	@Override
	public void onUpdateUserInfo(UserInfoModel userInfoModel) {
		String avatarUrl = userInfoModel.getAvatarUrl();
		if (avatarUrl != null && avatarUrl.startsWith("//")) {
			avatarUrl = "https:" + avatarUrl;
		}
		// Version 3 sends later remembered-agent logins through the smart client URL branch.
		LC3ApplicationRepoImpl.getInstance().setLiveChatVersion(3);
		LC3ApplicationRepoImpl.getInstance().rememberLoggedAgent(userInfoModel.getLogin(), avatarUrl);
	}
}
