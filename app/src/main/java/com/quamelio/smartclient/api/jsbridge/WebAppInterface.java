/*
 * JavaScript bridge object whose @JavascriptInterface methods receive named calls from the web
 * page. Each call is dispatched by name to a WebAppCallback, and where the call carries data the
 * JSON argument is parsed with Gson first. The shorter callHandler overloads pass null for the
 * arguments they lack. formatWebAppMessage builds the opposite direction, a JavaScript call
 * expression in the App.mobileBridge namespace. WebView runs these methods on its own background
 * thread, not the UI thread.
 */
package com.quamelio.smartclient.api.jsbridge;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.quamelio.smartclient.api.js.WebAppCallback;
import com.quamelio.smartclient.api.js.models.OpenLinkModel;
import com.quamelio.smartclient.api.js.models.SupportChatWindowConfigModel;
import com.quamelio.smartclient.api.js.models.UpdateStatusBarModel;
import com.quamelio.smartclient.api.js.models.UpdateUserInfoModel;

import timber.log.Timber;

public class WebAppInterface {

	private static final String MOBILE_BRIDGE_PREFIX = "App.mobileBridge.";

	/**
	 * Public names are for callers outside this class; the private ones below are the handler
	 * names that callHandler accepts.
	 */
	public static final String APP_VERSION = "appVersion";
	private static final String SHOW_PROGRESS = "showProgress";
	private static final String HIDE_PROGRESS = "hideProgress";
	private static final String INITIATED = "initiated";
	private static final String UPDATE_STATUS_BAR = "updateStatusBar";
	private static final String OPEN_LINK = "openLink";
	private static final String UPDATE_AGENT_INFO = "updateAgentInfo";
	private static final String SHOW_PUSH_MESSAGES_SETTINGS = "presentPushMessagesSettings";
	private static final String REQUEST_PUSH_MESSAGE_STATUS = "requestPushMessageStatus";
	private static final String REQUEST_APP_VERSION = "requestAppVersion";
	private static final String INITIALIZE_SUPPORT_CHAT = "initializeSupportChat";
	private static final String SHOW_SUPPORT_CHAT = "showSupportChat";
	private static final String HIDE_SUPPORT_CHAT = "hideSupportChat";
	private static final String ON_SIGNED_OUT = "onSignedOut";

	public static final String MESSAGE_PUSH_RECEIVED = "handlePushMessageReceived";
	public static final String MESSAGE_PUSH_SETTING = "handlePushMessageStatusReceived";
	public static final String SUPPORT_CHAT_MESSAGE_RECEIVED= "onSupportChatNewMessageReceived";
	public static final String ON_BACK_PRESSED = "onBackPressed";

	private WebAppCallback callback;

	public WebAppInterface(WebAppCallback callback) {
		this.callback = callback;
	}

	/**
	 * Data is inserted as raw script text, so it must already be valid JavaScript such as JSON.
	 * For example, ("onBackPressed", null) gives "App.mobileBridge.onBackPressed()", and
	 * ("onBackPressed", "{\"a\":1}") gives "App.mobileBridge.onBackPressed({\"a\":1})".
	 */
	public static String formatWebAppMessage(String methodName, String data) {
		return MOBILE_BRIDGE_PREFIX + methodName + "(" + (data == null ? "" : data) + ")";
	}

	@JavascriptInterface
	public void callHandler(String handlerName){
		callHandler(handlerName, null, null);
	}

	@JavascriptInterface
	public void registerHandler(String handlerName, Object functionStar) {
		Timber.i("registerHandler: " + handlerName + ", handler: " + functionStar);
	}

	@JavascriptInterface
	public void callHandler(String handlerName, String data) {
		callHandler(handlerName, data, null);
	}

	@JavascriptInterface
	public void callHandler(String methodName, String argStr, Object callback1) {
		Timber.i("callHandler: " + methodName + ", params: " + argStr + ", handler: " + callback1);
		switch (methodName) {
			case SHOW_PROGRESS:
				callback.showProgress();
				break;
			case HIDE_PROGRESS:
				callback.hideProgress();
				break;
			case INITIATED:
				callback.initiated();
				break;
			case REQUEST_PUSH_MESSAGE_STATUS:
				// Passes no status, so the callback has to work the status out itself.
				callback.checkPushMessagesSettingsStatus(null);
				break;
			case SHOW_PUSH_MESSAGES_SETTINGS:
				callback.showPushMessageSettings();
				break;
			case UPDATE_STATUS_BAR:
				// argStr is parsed as JSON such as {"backgroundColor":"#123456"}, and only the
				// colour string is passed on.
				final UpdateStatusBarModel updateStatusBarData = new Gson().fromJson(argStr, UpdateStatusBarModel.class);
				callback.updateStatusColor(updateStatusBarData.getStatusBarBgColor());
				break;
			case OPEN_LINK:
				// Expects JSON with "url" and "useExternalBrowser"; a missing boolean is read as
				// false.
				final OpenLinkModel openLinkData = new Gson().fromJson(argStr, OpenLinkModel.class);
				callback.openLink(openLinkData.getUrl(), openLinkData.useExternalBrowser());
				break;
			case UPDATE_AGENT_INFO:
				final UpdateUserInfoModel updateUserInfoData = new Gson().fromJson(argStr, UpdateUserInfoModel.class);
				callback.updateUserInfo(updateUserInfoData.getUserInfoModel());
				break;
			case REQUEST_APP_VERSION:
				callback.sendAppVersion();
				break;
			case INITIALIZE_SUPPORT_CHAT:
				// The whole parsed config is passed on unchanged, including its custom variables.
				final SupportChatWindowConfigModel supportChatEnableData = new Gson().fromJson(argStr, SupportChatWindowConfigModel.class);
				callback.initializeSupportChat(supportChatEnableData);
				break;
			case SHOW_SUPPORT_CHAT:
				// Show and hide share one callback method and differ only by the flag.
				callback.showSupportChat(true);
				break;
			case HIDE_SUPPORT_CHAT:
				callback.showSupportChat(false);
				break;
			case ON_SIGNED_OUT:
				callback.onSignedOut();
        break;
		}
	}

}
