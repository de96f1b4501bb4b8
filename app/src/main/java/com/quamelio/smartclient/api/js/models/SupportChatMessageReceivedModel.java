/*
 * Gson payload that pairs a new support-chat message from the live-chat library with whether the
 * chat window was visible.
 */
package com.quamelio.smartclient.api.js.models;

import com.google.gson.annotations.SerializedName;
import com.livechatinc.inappchat.model.NewMessageModel;

public class SupportChatMessageReceivedModel {

	@SerializedName("message") private final NewMessageModel message;
	@SerializedName("windowVisible") private final boolean windowVisible;
	public SupportChatMessageReceivedModel(NewMessageModel message, boolean chatViewVisible) {
		this.message = message;
		this.windowVisible = chatViewVisible;
	}
}
