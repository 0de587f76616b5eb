/*
 * Turns a NanoHTTPD session's parameters into a map without the "_a" and "tkn" entries.
 */
package com.meltavex.tack.lib.http;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpUtils {

    private static final List<String> EXCLUDE_PARAM_LIST = new ArrayList<String>() {
        {
            add("_a");
            add("tkn");
        }
    };

    /**
     * Removal goes through the iterator, which avoids ConcurrentModificationException, and edits
     * the map that getParms returns. A null session returns null.
     */
    public static Map<String, String> convertQueryStringToMap(NanoHTTPD.IHTTPSession session) {
        if (session == null) {
            return null;
        }

        Map<String, String> parms = session.getParms();
        Iterator<Map.Entry<String, String>> iterator = parms.entrySet().iterator();
        while (iterator.hasNext()) {
            if (EXCLUDE_PARAM_LIST.contains(iterator.next().getKey())) {
                iterator.remove();
            }
        }
        return parms;
    }
}
