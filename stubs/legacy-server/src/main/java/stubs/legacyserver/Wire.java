package stubs.legacyserver;

/**
 * Stand-in for the legacy chat server: the line format both sides speak. Fields are joined with
 * '^'; inside a field '&', '^', '-', '<', '>' and line breaks are written as entities.
 */
public final class Wire {

    private Wire() {}

    public static String encode(String field) {
        return field.replace("&", "&amp;").replace("^", "&#94;").replace("-", "&#45;")
                .replace("<", "&lt;").replace(">", "&gt;").replace("\r\n", "<BR>").replace("\n", "<BR>");
    }

    public static String decode(String field) {
        return field.replace("<BR>", "\r\n").replace("&gt;", ">").replace("&lt;", "<")
                .replace("&#45;", "-").replace("&#94;", "^").replace("&amp;", "&");
    }

    public static String line(Object... fields) {
        StringBuilder line = new StringBuilder();
        for (Object field : fields) {
            if (line.length() > 0)
                line.append('^');
            line.append(encode(String.valueOf(field)));
        }
        return line.toString();
    }

    public static String[] fields(String line) {
        String[] fields = line.trim().split("\\^", -1);
        for (int i = 0; i < fields.length; i++)
            fields[i] = decode(fields[i]);
        return fields;
    }
}
