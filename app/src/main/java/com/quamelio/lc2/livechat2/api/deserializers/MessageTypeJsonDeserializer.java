/*
 * Jackson deserializer mapping a message type string to an integer code: message 0, whisper 4,
 * transferred 5, attachment 6.
 */
package com.quamelio.lc2.livechat2.api.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class MessageTypeJsonDeserializer extends JsonDeserializer<Integer> {
    public enum Type {
        STANDARD,
        OFFLINE,
        SERVICE,
        HISTORY_SEPARATOR
    }

    public static final String MESSAGE = "message";
    public static final String WHISPER = "whisper";
    public static final String TRANSFERRED = "transferred";
    public static final String ATTACHMENT = "attachment";

    @Override
    public Integer deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        String messageType2 = parser.readValuesAs(String.class).next();
        // Integer rather than int so the default case can return null; for example "event" maps to
        // null, not to a code.
        Integer ret;
        // Matching is case-sensitive, so "Message" also falls to the default case.
        switch (messageType2) {
            case MESSAGE:
                ret = 0;
                break;

            case WHISPER:
                ret = 4;
                break;

            case TRANSFERRED:
                ret = 5;
                break;

            case ATTACHMENT:
                ret = 6;
                break;

            default:
                ret = null;
                break;
        }
        return ret;
    }
}
