package com.quamelio.lc2.livechat4.api.models.broadcasts;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A Broadcast event carrying a sneak peek of the text being written. It times out after 30s.
 */
public class SneakPeekModel extends BroadcastModel {

    /**
     * Both timeouts are 30000 ms, the 30 s from the class comment, for agents and visitors alike.
     */
    public static final long AGENT_TIMEOUT = 30000L;
    public static final long VISITOR_TIMEOUT = 30000L;
    /**
     * Must equal the "sneak_peek" name registered on BroadcastModel.
     */
    public static final String TYPE = "sneak_peek";
    @JsonProperty("data")
    public Data data;

    /**
     * Requires the frame to have carried a "data" object.
     */
    public String getText() {
        return data.getText();
    }

    public static class Data {

        @JsonProperty("text")
        private String text;

        public String getText() {
            return text;
        }
    }
}
