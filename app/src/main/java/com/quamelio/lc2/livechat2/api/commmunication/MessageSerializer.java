package com.quamelio.lc2.livechat2.api.commmunication;

import org.json.JSONException;

/**
 * Line protocol: fields separated by the character with code 94, each field entity-escaped.
 * encode and decode are inverse, except that encode trims the field.
 */
public class MessageSerializer {

    private static final String SEPARATOR = "^";

    /**
     * Splits a received line into decoded fields. Trailing empty fields are kept, so handlers can
     * index fixed positions (ClientQueuedHandler reads field 6 unchecked). An IWCSJSON line
     * is split only once and its JSON is left as it is: it may contain the separator, and
     * JSONHandler parses it (throwing JSONException).
     */
    public static String[] deserializeMessage(String message) throws JSONException {
        if (message.startsWith(JSONHandler.IWCS_NAME + SEPARATOR)) {
            return message.split("\\^", 2);
        }
        String[] fields = message.split("\\^", -1);
        for (int i = 0; i < fields.length; i++) {
            fields[i] = decode(fields[i]);
        }
        return fields;
    }

    /**
     * Joins encoded fields with the separator. A null field becomes an empty one.
     */
    public static String serializeMessage(String[] fields) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                builder.append(SEPARATOR);
            }
            if (fields[i] != null) {
                builder.append(encode(fields[i]));
            }
        }
        return builder.toString();
    }

    /**
     * "&" goes first, so the entities added later are not escaped again. "+" is sent as it is,
     * as the legacy client did. Null stays null.
     */
    public static String encode(String field) {
        if (field == null) {
            return null;
        }
        return field
                .replace("&", "&amp;")
                .replace("^", "&#94;")
                .replace("-", "&#45;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\r\n", "<BR>")
                .trim();
    }

    /**
     * "&amp;" goes last, so "&amp;lt;" gives "&lt;" and not "<".
     */
    public static String decode(String field) {
        if (field == null) {
            return null;
        }
        return field
                .replace("<BR>", "\r\n")
                .replace("&gt;", ">")
                .replace("&lt;", "<")
                .replace("&#45;", "-")
                .replace("&#94;", "^")
                .replace("&#43;", "+")
                .replace("&amp;", "&");
    }
}
