/*
 * Gson payload giving the web app the app name, platform and a version trimmed to three parts.
 */
package com.quamelio.smartclient.api.js.models;

import com.google.gson.annotations.SerializedName;

public class AppVersionInfoModel {

    @SerializedName("version")
    private final String versionName;
    @SerializedName("name")
    private final String appName;
    @SerializedName("platform")
    private final String platform;

    public AppVersionInfoModel(String fullVersionName, String appName, String platform) {

        final String[] splitted = fullVersionName.split("\\.");
        this.versionName = splitted[0] + "." + splitted[1] + "." + splitted[2];
        this.appName = appName;
        this.platform = platform;
    }

}
