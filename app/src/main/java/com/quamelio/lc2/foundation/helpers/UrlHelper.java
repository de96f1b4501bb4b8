package com.quamelio.lc2.foundation.helpers;

import com.quamelio.lc2.livechat2.api.model.chat.PreChatQuestionModel;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the "key=value&key=value" strings the server sends for custom variables, pre-chat answers
 * and Facebook parameters.
 */
public class UrlHelper {
    private UrlHelper() {}

    private static final int FACEBOOK_PREFIX_LENGTH = 9;

    /**
     * The whole string is URL-decoded first, then split on '&' and on the first '=' of each pair,
     * so a value may itself contain '=' (a link ending in "?id=1" stays whole). A pair without '='
     * gets "". Keeps the input order. With facebook, the 9-character key prefix is cut and the
     * rest capitalised ("facebook_first_name" gives "First_name"); keys not longer than the prefix
     * are skipped. Null or empty input gives an empty map.
     */
    public static HashMap<String, String> parse(String query, boolean facebook) {
        HashMap<String, String> result = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return result;
        }
        for (String pair : decode(query).split("&")) {
            int separator = pair.indexOf('=');
            String key = separator < 0 ? pair : pair.substring(0, separator);
            String value = separator < 0 ? "" : pair.substring(separator + 1);
            if (facebook) {
                if (key.length() <= FACEBOOK_PREFIX_LENGTH) {
                    continue;
                }
                key = key.substring(FACEBOOK_PREFIX_LENGTH, FACEBOOK_PREFIX_LENGTH + 1).toUpperCase(Locale.US)
                        + key.substring(FACEBOOK_PREFIX_LENGTH + 1);
            }
            if (!key.isEmpty()) {
                result.put(key, value);
            }
        }
        return result;
    }

    /**
     * labels and values share their keys: "a=Name" with "a=John" gives one question "Name" with the
     * answer "John" (id "a"). A value without a label uses its key as the question. One question
     * per value, in the order of values.
     */
    public static ArrayList<PreChatQuestionModel> parsePreChat(String labels, String values) {
        HashMap<String, String> labelMap = parse(labels, false);
        ArrayList<PreChatQuestionModel> result = new ArrayList<>();
        for (Map.Entry<String, String> entry : parse(values, false).entrySet()) {
            String label = labelMap.get(entry.getKey());
            result.add(new PreChatQuestionModel(entry.getKey(), label != null ? label : entry.getKey(), entry.getValue()));
        }
        return result;
    }

    /**
     * A malformed escape leaves the text as it is.
     */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
