/*
 * Jackson deserializer mapping an event type string to a fixed integer code: message 0, attachment
 * 1, event 2, transferred 3, removed 4, agent_left 5, transcript_sent 6, rated 7.
 */
package com.quamelio.lc2.livechat2.api.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

public class EventTypeJsonDeserializer extends JsonDeserializer<Integer> {
    public static final String MESSAGE = "message";
    public static final String ATTACHMENT = "attachment";
    public static final String EVENT = "event";
    public static final String TRANSFERRED = "transferred";
    public static final String REMOVED = "removed";
    public static final String AGENT_LEFT = "agent_left";
    public static final String TRANSCRIPT_SENT = "transcript_sent";
    public static final String RATED = "rated";

    @Override
    public Integer deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        String eventType = parser.readValuesAs(String.class).next();
        int switchValue;
        // A switch on a String compares with equals, so matching is case-sensitive, and a null
        // value throws NullPointerException.
        switch (eventType) {
            case MESSAGE:
                switchValue = 0;
                break;
            case ATTACHMENT:
                switchValue = 1;
                break;
            case EVENT:
                switchValue = 2;
                break;
            case TRANSFERRED:
                switchValue = 3;
                break;
            case REMOVED:
                switchValue = 4;
                break;
            case AGENT_LEFT:
                switchValue = 5;
                break;
            case TRANSCRIPT_SENT:
                switchValue = 6;
                break;
            case RATED:
                switchValue = 7;
                break;
            // Unknown types become -1 and the raw string is logged to Crashlytics instead of
            // failing the parse; for example "Rated" yields -1.
            default:
                switchValue = -1;
                FirebaseCrashlytics.getInstance().log("EventTypeJsonDeserializer switchValue:" + eventType);
        }

        return switchValue;
    }
}
