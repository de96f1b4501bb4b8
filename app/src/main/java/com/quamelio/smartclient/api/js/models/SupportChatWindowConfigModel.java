/*
 * Support-chat setup data: licence, group, visitor name and email, and free-form custom variables.
 * Gson fills it from the web app's initializeSupportChat JSON, and the constructor lets native
 * code build one directly. The getters return the stored references, so the map from
 * getCustomVariables is the same instance the model holds.
 */
package com.quamelio.smartclient.api.js.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class SupportChatWindowConfigModel {
    /**
     * The field and getter are spelled "licence", while the JSON key is "license".
     */
    @SerializedName("license") private String licence;
    @SerializedName("group") private String group;
    @SerializedName("name") private String name;
    @SerializedName("email") private String email;
    @SerializedName("customVariables") private HashMap<String, String> customVariables;

    public SupportChatWindowConfigModel(String licence, String group, String name, String email, HashMap<String, String> customVariables) {
        this.licence = licence;
        this.group = group;
        this.name = name;
        this.email = email;
        this.customVariables = customVariables;
    }

    public HashMap<String, String> getCustomVariables() {
        return customVariables;
    }

    public String getEmail() {
        return email;
    }

    public String getGroup() {
        return group;
    }

    public String getLicence() {
        return licence;
    }

    public String getName() {
        return name;
    }
}
