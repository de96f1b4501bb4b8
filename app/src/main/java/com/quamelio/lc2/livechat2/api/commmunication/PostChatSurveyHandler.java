/*
 * Reads the "survey" field of a JSON body as a string and maps it to a ChatSurveyModel. getString
 * throws JSONException when the key is missing.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import com.quamelio.lc2.foundation.json.JsonMapper;
import com.quamelio.lc2.livechat2.api.model.chat.ChatSurveyModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PostChatSurveyHandler extends LiveChatHandler {

    private final String SURVEY = "survey";

    @Override
    public void handle(JSONObject body) throws JSONException {
        ChatSurveyModel postSurvey = JsonMapper.INSTANCE
                .fromJson(body.getString(SURVEY), ChatSurveyModel.class);
    }
}
