package com.quamelio.smartclient.api.js.models;

import com.google.gson.annotations.SerializedName;
import com.livechatinc.inappchat.model.b_2;

public class SupportChatMessageReceivedModel {

	@SerializedName("message") private final b_2 message;
	@SerializedName("windowVisible") private final boolean windowVisible;
	public SupportChatMessageReceivedModel(b_2 message, boolean chatViewVisible) {
		this.message = message;
		this.windowVisible = chatViewVisible;
	}
}
