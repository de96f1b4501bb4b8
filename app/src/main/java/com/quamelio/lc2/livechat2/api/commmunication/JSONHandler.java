/*
 * Dispatches a JSON frame to the handler for its kind. The frame's second element holds a JSON
 * object whose "name" field picks the handler. A fresh handler is created per frame and receives
 * either the parsed JSONObject or the raw JSON text, matching the handle overload it overrides
 * from LiveChatHandler. Names with no case are only logged.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.helpers.Logger;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHandler extends LiveChatHandler {

	public static final String IWCS_NAME = "IWCSJSON";

	/**
	 * Each constant is one value of the payload's "name" field; adding one needs a matching case
	 * in handle.
	 */
	private static final String JSON_LOGIN_ERROR = "login_error_response";
	private static final String JSON_LOGIN = "login_response";
	private static final String JSON_VISITOR = "visitor";
	private static final String JSON_CHAT = "chat";
	private static final String JSON_AGENT_ADD = "agent_add";
	private static final String JSON_AGENT_UPDATE = "agent_update";
	private static final String JSON_AGENT_REMOVE = "agent_remove";
	private static final String JSON_GROUP_ADD = "group_add";
	private static final String JSON_GROUP_UPDATE = "group_update";
	private static final String JSON_GROUP_REMOVE = "group_remove";
	private static final String JSON_GROUPS_UPDATE = "groups_update";
	private static final String JSON_CANNED_ADD = "canned_response_add";
	private static final String JSON_CANNED_REMOVE = "canned_response_remove";
	private static final String JSON_CANNED_UPDATE = "canned_response_update";
	private static final String JSON_CHAT_ATTACHMENT = "chat_attachment";
	private static final String JSON_TICKET_SUMMARY_UPDATE = "ticket_summary_update";
	private static final String JSON_MESSAGE_SEEN = "message_seen";
	private static final String JSON_POST_CHAT_SURVEY = "post_chat_survey";
	private static final String JSON_CHAT_STATUS = "chat_status";

	@Override
	public void handle(String[] message) throws JSONException {
		// Element 0 is not read here; element 1 must be a JSON object, otherwise the JSONObject
		// constructor throws JSONException to the caller.
		JSONObject jsonObject = new JSONObject(message[1]);
		// Handlers given the raw string parse it again themselves, e.g. into a typed response
		// through JsonMapper as GroupUpdateSingle does.
		String json = message[1];
		// getString throws JSONException when "name" is missing, so nothing is dispatched for such
		// a frame.
		String jsonName = jsonObject.getString("name");
		switch (jsonName) {
			case JSON_LOGIN_ERROR:
				new LoginErrorHandler().handle(jsonObject);
				break;
			case JSON_LOGIN:
				new LoginHandlerNew().handle(json);
				break;
			case JSON_VISITOR:
				new VisitorHandler().handle(json);
				break;
			case JSON_CHAT:
				new ChatHandler().handle(jsonObject);
				break;
			case JSON_CHAT_STATUS:
				new ChatStatusHandler().handle(json);
				break;
			case JSON_AGENT_ADD:
				new AgentAdd().handle(json);
				break;
			case JSON_AGENT_UPDATE:
				new AgentStatus09R().handle(json);
				break;
			case JSON_AGENT_REMOVE:
				new AgentRemove().handle(json);
				break;
			case JSON_GROUP_ADD:
				new GroupAdd().handle(json);
				break;
			case JSON_GROUP_UPDATE:
				new GroupUpdateSingle().handle(json);
				break;
			case JSON_GROUP_REMOVE:
				new GroupRemove().handle(json);
				break;
			case JSON_GROUPS_UPDATE:
				new GroupUpdateMulti().handle(json);
				break;
			case JSON_CANNED_ADD:
				new CannedAdd().handle(jsonObject);
				break;
			case JSON_CANNED_UPDATE:
				new CannedUpdate().handle(jsonObject);
				break;
			case JSON_CANNED_REMOVE:
				new CannedRemove().handle(jsonObject);
				break;
			case JSON_CHAT_ATTACHMENT:
				new ChatAttachmentHandler().handle(jsonObject);
				break;
			case JSON_TICKET_SUMMARY_UPDATE:
				new TicketSummaryUpdateHandler().handle(jsonObject);
				break;
			case JSON_MESSAGE_SEEN:
				new MessageSeenHandler().handle(jsonObject);
				break;
			case JSON_POST_CHAT_SURVEY:
				new PostChatSurveyHandler().handle(jsonObject);
				break;
			// Unknown names change no state; the whole frame array is logged for debugging.
			default:
				Logger.logDebug("unhandled json: " + jsonName + " : " + Arrays.toString(message));
		}
	}
}
