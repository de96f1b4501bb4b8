/*
 * Contract through which web-app requests decoded by the JavaScript bridge reach native code:
 * status colour, links, progress, user info, push settings, app version, support chat and
 * sign-out. sendMessageToWebApp goes the other way and returns an Observable of a result string.
 */
package com.quamelio.smartclient.api.js;

import com.quamelio.smartclient.api.js.models.SupportChatWindowConfigModel;
import com.quamelio.smartclient.api.js.models.UserInfoModel;

import rx.Observable;

public interface WebAppCallback {
	String INTERFACE_NAME = "WebViewJavascriptBridge";
	int RESULT_OK = 0;

	void updateStatusColor(String color);
	void openLink(String url, boolean useExternalBrowser);
	void showProgress();
	void hideProgress();
	void initiated();
	void updateUserInfo(UserInfoModel model);
	void checkPushMessagesSettingsStatus(String status);
	void showPushMessageSettings();
	void sendAppVersion();
	void initializeSupportChat(SupportChatWindowConfigModel config);
	void showSupportChat(boolean show);
	void onSignedOut();
	Observable<String> sendMessageToWebApp(String message);
}
