/*
 * Builds display strings: a comma-joined list, HTML font-tag markup that colors text with resource
 * colors, and a capped unread-message counter. One formatColor overload wraps each pair's text in
 * its own tag and joins the tags. The other highlights every occurrence of each pair's text inside
 * a given string.
 */
package com.quamelio.lc2.compkit.helpers;

import android.content.Context;
import android.content.res.Resources;

import java.util.regex.Pattern;

import androidx.core.util.Pair;

public class FormatHelper {

    private FormatHelper() {
    }

    /**
     * Appends ", " after every element and then trims the last two characters, so {"a","b"} gives
     * "a, b" and an empty array gives an empty string.
     */
    public static String arrayToCommaSeparated(String[] array) {
        StringBuilder sb = new StringBuilder();
        for (String string : array) {
            sb.append(string).append(", ");
        }
        // drop the trailing separator, if any was written
        if (sb.length() >= 2) {
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.toString();
    }

    /**
     * Each pair is a color resource id and its text. The resolved color is written as a decimal
     * int. Every tag is followed by a space, so the result ends with one.
     */
    public static String formatColor(Context context, Pair<Integer, String>... pairs) {
        Resources resources = context.getResources();
        StringBuilder stringBuilder = new StringBuilder();
        for (Pair<Integer, String> pair : pairs) {
            stringBuilder.append("<font color='");
            stringBuilder.append(resources.getColor(pair.first));
            stringBuilder.append("'>");
            stringBuilder.append(pair.second);
            stringBuilder.append("</font> ");
        }
        return stringBuilder.toString();
    }

    /**
     * Pairs are applied one after another to the running text, and each one replaces all
     * case-insensitive matches in it.
     */
    public static String formatColor(Context context, String text, Pair<Integer, String>... pairs) {
        Resources resources = context.getResources();
        for (Pair<Integer, String> pair : pairs) {
            String replacement = "<font color='" + resources.getColor(pair.first) + "'>$0</font>";
            // Matches the pair's text literally and ignoring case, and keeps the matched text as
            // written. Pattern.quote keeps regex characters from acting as syntax.
            text = text.replaceAll("(?i)" + Pattern.quote(pair.second), replacement);
        }
        return text;
    }

    /**
     * Counts up to 99 are returned as they are, while 100 or more becomes "99+" (150 also gives
     * "99+").
     */
    public static String formatUnreadMessages(int count) {
        if (count < 100) {
            return String.valueOf(count);
        }
        return String.valueOf(99) + "+";
    }
}
