package com.meltavex.storage.helpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Replaces HTML character entities (named and numeric) in text with the characters they stand for.
 */
public class HtmlManipulator {
    private static final Map<String, String> ENTITIES = new HashMap<>();

    static {
        ENTITIES.put("amp", "&");
        ENTITIES.put("lt", "<");
        ENTITIES.put("gt", ">");
        ENTITIES.put("quot", "\"");
        ENTITIES.put("apos", "'");
        ENTITIES.put("nbsp", "\u00a0");
        ENTITIES.put("copy", "\u00a9");
        ENTITIES.put("reg", "\u00ae");
    }

    public static String replaceHtmlEntities(String source) {
        if (source == null || source.indexOf('&') < 0) {
            return source;
        }
        StringBuilder result = new StringBuilder(source.length());
        int i = 0;
        while (i < source.length()) {
            char c = source.charAt(i);
            int end = c == '&' ? source.indexOf(';', i) : -1;
            if (end > i + 1 && end - i <= 10) {
                String entity = source.substring(i + 1, end);
                String replacement = decode(entity);
                if (replacement != null) {
                    result.append(replacement);
                    i = end + 1;
                    continue;
                }
            }
            result.append(c);
            i++;
        }
        return result.toString();
    }

    private static String decode(String entity) {
        if (entity.charAt(0) == '#') {
            try {
                int code = entity.length() > 1 && (entity.charAt(1) == 'x' || entity.charAt(1) == 'X')
                        ? Integer.parseInt(entity.substring(2), 16)
                        : Integer.parseInt(entity.substring(1));
                return new String(Character.toChars(code));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return ENTITIES.get(entity);
    }
}
