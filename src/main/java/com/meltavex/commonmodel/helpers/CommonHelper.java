package com.meltavex.commonmodel.helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts string arrays to and from the JSON-like text stored in the database and sent to the
 * server (["a","b"]), and lists to SQL IN lists.
 */
public class CommonHelper {

    private CommonHelper() {
    }

    public static String arrayToStr(String[] array) {
        return arrayToStr(array, true);
    }

    /**
     * With addQuot each item is quoted and its inner quotes escaped: {"a", null} gives ["a",""].
     * Without it the items are written as they are.
     */
    public static String arrayToStr(String[] array, boolean addQuot) {
        StringBuilder builder = new StringBuilder("[");
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (i > 0) {
                    builder.append(",");
                }
                String item = array[i] == null ? "" : array[i];
                if (addQuot) {
                    builder.append("\"").append(item.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
                } else {
                    builder.append(item);
                }
            }
        }
        return builder.append("]").toString();
    }

    /**
     * Splits text written by arrayToStr at the commas outside quotes and drops the quotes and
     * escapes that arrayToStr added, e.g. ["a","b,c"] gives a and b,c. Null or empty text gives
     * an empty array.
     */
    public static String[] strToArray(String str) {
        if (str == null) {
            return new String[0];
        }
        String text = str.trim();
        if (text.startsWith("[")) {
            text = text.substring(1);
        }
        if (text.endsWith("]")) {
            text = text.substring(0, text.length() - 1);
        }
        if (text.trim().length() == 0) {
            return new String[0];
        }

        List<String> items = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inQuotes = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                current.append(text.charAt(++i));
            } else if (c == '"') {
                inQuotes = !inQuotes;
            } else if (c == ',' && !inQuotes) {
                items.add(current.toString().trim());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        items.add(current.toString().trim());
        return items.toArray(new String[items.size()]);
    }

    /**
     * SQL IN list of quoted values, e.g. ('jpg','png'); an empty list gives ('').
     */
    public static String arrayListToSQLStr(List<String> list) {
        StringBuilder builder = new StringBuilder("(");
        if (list == null || list.isEmpty()) {
            builder.append("''");
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    builder.append(",");
                }
                String item = list.get(i) == null ? "" : list.get(i);
                builder.append("'").append(item.replace("'", "''")).append("'");
            }
        }
        return builder.append(")").toString();
    }
}
