/*
 * Passes a login error payload to ApplicationStatusRepo; "reason" is required, since getString
 * throws JSONException without it, while a missing "login" or "lc3_signin_token" becomes an empty
 * string.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginErrorHandler extends LiveChatHandler {

	@Override
	public void handle(JSONObject jsonObject) throws JSONException {
		ApplicationStatusRepo.INSTANCE.loginError(
				jsonObject.getString("reason"),
				jsonObject.has("login") ? jsonObject.getString("login") : "",
				jsonObject.has("lc3_signin_token") ? jsonObject.getString("lc3_signin_token") : ""
		);
	}
}
