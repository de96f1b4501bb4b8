/*
 * Gson payload reporting push status to the web app, mapping the flag to "enabled" or "disabled"
 * alongside the FCM token.
 */
package com.quamelio.smartclient.api.js.models;

import com.google.gson.annotations.SerializedName;

public class PushNotificationSettingModel {
	@SerializedName("status") private String status;
	@SerializedName("fcm") private String fcmToken;

	public PushNotificationSettingModel(boolean enabled, String fcmToken) {
		this.status = enabled ? "enabled" : "disabled";
		this.fcmToken = fcmToken;
	}
}
