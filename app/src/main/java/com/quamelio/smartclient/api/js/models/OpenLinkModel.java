/*
 * Gson-parsed arguments of the openLink request: the target URL and whether to use an external
 * browser.
 */
package com.quamelio.smartclient.api.js.models;

import com.google.gson.annotations.SerializedName;

public class OpenLinkModel {
	@SerializedName("url") private String url;
	@SerializedName("useExternalBrowser") private boolean useExternalBrowser;

	public String getUrl() {
		return url;
	}

	public boolean useExternalBrowser() {
		return useExternalBrowser;
	}
}
