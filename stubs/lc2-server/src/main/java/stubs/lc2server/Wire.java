package stubs.lc2server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the LC2 servers: the gateway's line format and the JSON they write. Lines are
 * fields joined with '^', each field entity-escaped as the client decodes it; an IWCSJSON line
 * carries its JSON unescaped after the first '^'.
 */
public final class Wire {

    private Wire() {}

    public static String encode(String field) {
        return field.replace("&", "&amp;").replace("^", "&#94;").replace("-", "&#45;")
                .replace("<", "&lt;").replace(">", "&gt;").replace("\r\n", "<BR>").replace("\n", "<BR>");
    }

    public static String decode(String field) {
        return field.replace("<BR>", "\r\n").replace("&gt;", ">").replace("&lt;", "<").replace("&#45;", "-")
                .replace("&#94;", "^").replace("&#43;", "+").replace("&amp;", "&");
    }

    public static String line(Object... fields) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < fields.length; i++)
            line.append(i > 0 ? "^" : "").append(encode(fields[i] == null ? "" : String.valueOf(fields[i])));
        return line.toString();
    }

    public static String[] fields(String line) {
        String[] fields = line.split("\\^", -1);
        for (int i = 0; i < fields.length; i++)
            fields[i] = decode(fields[i]);
        return fields;
    }

    /** An ordered JSON object from name, value pairs. */
    public static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    public static String json(Object value) {
        if (value == null)
            return "null";
        if (value instanceof Number || value instanceof Boolean)
            return value.toString();
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                out.append(out.length() == 0 ? "{" : ",").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            return out.length() == 0 ? "{}" : out.append('}').toString();
        }
        if (value instanceof Collection) {
            for (Object item : (Collection<?>) value)
                out.append(out.length() == 0 ? "[" : ",").append(json(item));
            return out.length() == 0 ? "[]" : out.append(']').toString();
        }
        out.append('"');
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\')
                out.append('\\').append(c);
            else if (c < ' ')
                out.append(String.format("\\u%04x", (int) c));
            else
                out.append(c);
        }
        return out.append('"').toString();
    }

    /** The first string value under name in a JSON text the client wrote, or null. */
    public static String jsonString(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
