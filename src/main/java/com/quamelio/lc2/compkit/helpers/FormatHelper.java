package com.quamelio.lc2.compkit.helpers;

import android.content.Context;
import android.content.res.Resources;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import c.f.k.d_2;

public class FormatHelper {

    private FormatHelper() {
    }

    /**
     * Joins elements with ", ". {"a", "b"} gives "a, b", and an empty array gives "". A null
     * element is written as "null".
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
     * Each pair becomes its own font span followed by a space, so the result always ends with a
     * space unless no pairs are given.
     */
    public static String formatColor(Context context, d_2<Integer, String>... pairs) {
        Resources resources = context.getResources();
        StringBuilder stringBuilder = new StringBuilder();
        for (d_2<Integer, String> pair : pairs) {
            stringBuilder.append("<font color='");
            stringBuilder.append(resources.getColor(pair.a));
            stringBuilder.append("'>");
            stringBuilder.append(pair.b);
            stringBuilder.append("</font> ");
        }
        return stringBuilder.toString();
    }

    public static String formatColor(Context context, String text, d_2<Integer, String>... pairs) {
        Resources resources = context.getResources();
        for (d_2<Integer, String> pair : pairs) {
            String replacement = "<font color='" + resources.getColor(pair.a) + "'>" + pair.b + "</font>";
            // Matches the pair's text literally and ignoring case. Pattern.quote keeps regex
            // characters from acting as syntax, and quoteReplacement keeps $ and \ literal in the
            // span.
            text = text.replaceAll("(?i)" + Pattern.quote(pair.b), Matcher.quoteReplacement(replacement));
        }
        return text;
    }

    /**
     * Counts of 100 or more show as "99+"; 42 shows as "42".
     */
    public static String formatUnreadMessages(int count) {
        if (count < 100) {
            return String.valueOf(count);
        }
        return String.valueOf(99) + "+";
    }
}
