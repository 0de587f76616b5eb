package com.meltavex.tack.lib.helpers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * String helpers of the tack library.
 */
public class StringHelper {

    /**
     * Percent-encodes one URL part as UTF-8 the way JavaScript's encodeURIComponent does, so the
     * token sums match the ones made by the web client. Null is encoded as an empty string.
     */
    public static String encodeURLPart(String part) {
        if (part == null) {
            return "";
        }
        try {
            return URLEncoder.encode(part, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
