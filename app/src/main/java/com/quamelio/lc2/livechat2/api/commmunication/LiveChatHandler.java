/*
 * Base type for incoming-message handlers: three no-op handle overloads, one per input form, so
 * each subclass overrides only the form it receives, plus static helpers that fill a VisitorModel
 * from URL-style encoded strings through UrlHelper.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import android.text.TextUtils;

import com.quamelio.lc2.foundation.helpers.UrlHelper;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LiveChatHandler {

	public void handle(String message) throws JSONException {
	}

	public void handle(String[] message) throws JSONException {
	}

	public void handle(JSONObject jsonObject) throws JSONException {
	}

	static void customVarsDeserialize(VisitorModel visitor, String customVars) {
		HashMap<String, String> urlDict = UrlHelper.parse(customVars, false);
		// An empty parse result leaves any custom variables already on the visitor untouched.
		if (urlDict.size() == 0) { return; }
		visitor.setCustomVariables(urlDict);
	}

	static void preChatDeserialize(VisitorModel visitor, String preChat, String languageName) {
		visitor.setPreChatQuestions(UrlHelper.parsePreChat(languageName, preChat));
	}

	static void preChatFbDeserialize(VisitorModel visitor, String integrationParamsString) {
		// Empty input returns before parsing, and an empty map changes nothing.
		if (TextUtils.isEmpty(integrationParamsString)) { return; }
		HashMap<String, String> urlDict = UrlHelper.parse(integrationParamsString, true);
		if (urlDict.size() == 0) { return; }
		visitor.setFacebookIntegrationParams(urlDict);
	}
}
