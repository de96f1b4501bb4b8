package com.quamelio.lc2.livechat2.api.model.chat;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Post-chat survey as received. Its shape is not fixed, so the JSON value is kept whole, and an
 * object, an array or a plain value all parse.
 */
public class ChatSurveyModel {

    private final JsonNode survey;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public ChatSurveyModel(JsonNode survey) {
        this.survey = survey;
    }
}
