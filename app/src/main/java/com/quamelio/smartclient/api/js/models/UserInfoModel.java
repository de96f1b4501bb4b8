/*
 * Gson-mapped user details: the login, and an avatar URL read from the JSON key "avatar".
 */
package com.quamelio.smartclient.api.js.models;

import com.google.gson.annotations.SerializedName;

public class UserInfoModel {
	@SerializedName("login") private String login;
	@SerializedName("avatar") private String avatarUrl;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getLogin() {
		return login;
	}
}
