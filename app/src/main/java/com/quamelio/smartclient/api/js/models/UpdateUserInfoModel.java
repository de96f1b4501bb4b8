/*
 * Gson wrapper for updateAgentInfo, with the user details under the "userInfo" key.
 */
package com.quamelio.smartclient.api.js.models;

import com.google.gson.annotations.SerializedName;

public class UpdateUserInfoModel {
	@SerializedName("userInfo") private UserInfoModel userInfoModel;

	public UserInfoModel getUserInfoModel() {
		return userInfoModel;
	}
}
