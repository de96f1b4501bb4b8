package com.quamelio.lc2.livechat4.api.models.events;

import android.text.TextUtils;
import android.util.Patterns;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Each frame of message event holds a data object with the text and an optional message id.
 */
public class MessageEventModel extends EventModel {

    /**
     * Must equal the "message" name registered on EventModel.
     */
    public static final String TYPE = "message";
    @JsonProperty("data")
    public Data data;

    public MessageEventModel() {
    }

    public MessageEventModel(String id, String entityId, long timestamp, String text, String messageId) {
        // Passes TYPE so that a locally built message has the same type as a deserialized one,
        // which equals depends on.
        super(TYPE, id, timestamp, entityId);
        data = new Data(text, messageId);
    }

    /**
     * Returns identifier of the message: the id from data when present, otherwise the id of the
     * {@link EventModel}.
     *
     * @return String value of message identifier.
     */
    public String getMessageId() {
        // ID has precedence over parents ID
        if (!TextUtils.isEmpty(data.getId())) {
            // An empty string counts as absent, so data id "" falls back to the event id.
            return data.getId();
        }
        return getId();
    }

    /**
     * Return text value of a message event.
     */
    public String getText() {
        return data.getText();
    }

    /**
     * Returns first url in event text. When there is no URL, it will return null
     */
    public String getUrl() {
        // Requires non-null text. Words are split on single spaces only, so a URL next to a tab or
        // newline stays inside a larger word.
        final String[] words = getText().split(" ");
        for (final String word : words) {
            // matches() requires the whole word to be a URL. A word that only contains one is
            // skipped.
            if (Patterns.WEB_URL.matcher(word).matches()) {
                return word;
            }
        }
        return null;
    }

    public static class Data {
        @JsonProperty("text")
        public String text;
        @JsonProperty("id")
        public String id;

        public Data() {
        }

        public Data(String text, String messageId) {
            this.text = text;
            this.id = messageId;
        }

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }
}
