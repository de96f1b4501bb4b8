/*
 * Gson-parsed argument of updateStatusBar: the colour string read from the JSON key
 * "backgroundColor".
 */
package com.quamelio.smartclient.api.js.models;

import com.google.gson.annotations.SerializedName;

public class UpdateStatusBarModel {
	@SerializedName("backgroundColor") private String statusBarBgColor;

	public String getStatusBarBgColor() {
		return statusBarBgColor;
	}
}
