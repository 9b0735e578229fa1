package tube.freemusic.player.utils;

import java.util.ArrayList;

public class StringUtil {

    /**
     * Cleans an HTTP body before it is parsed as JSON: drops a byte order mark and control
     * characters other than tab and newline, then trims. Null gives "".
     */
    public static String escapeString(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\uFEFF') {
                continue;
            }
            if (c < 0x20 && c != '\t' && c != '\n') {
                continue;
            }
            sb.append(c);
        }
        return sb.toString().trim();
    }

    /**
     * Returns a new list with each entry trimmed and stripped of its surrounding double quotes.
     * Entries left empty are dropped.
     */
    public static ArrayList<String> removeQuoteString(ArrayList<String> list) {
        ArrayList<String> result = new ArrayList<>();
        for (String item : list) {
            if (item == null) {
                continue;
            }
            String value = item.trim();
            if (value.startsWith("\"")) {
                value = value.substring(1);
            }
            if (value.endsWith("\"")) {
                value = value.substring(0, value.length() - 1);
            }
            value = value.trim();
            if (value.length() > 0) {
                result.add(value);
            }
        }
        return result;
    }
}
