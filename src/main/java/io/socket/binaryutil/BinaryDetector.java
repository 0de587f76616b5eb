/*
 * Tells whether a value is a byte array or holds one anywhere inside nested JSONArray and
 * JSONObject containers, searching depth-first and returning true at the first one found.
 */
package io.socket.binaryutil;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BinaryDetector {

    private final static Logger logger = Logger.getLogger(BinaryDetector.class.getName());

    private BinaryDetector() {
    }

    public static boolean hasBinary(Object data) {
        return BinaryDetector.containsBinary(data);
    }

    private static boolean containsBinary(Object data) {
        if (data == null) return false;
        if (data instanceof byte[]) return true;
        if (data instanceof JSONArray) {
            JSONArray json = (JSONArray) data;
            final int length = json.length();
            for (int i = 0; i < length; i++) {
                Object val;
                try {
                    // JSON null entries become Java null, which the recursive call treats as
                    // non-binary.
                    val = json.isNull(i) ? null : json.get(i);
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while retrieving data from JSONArray", e);
                    // A read error ends the scan of this container only; an enclosing container
                    // keeps checking its remaining entries.
                    return false;
                }
                if ((val instanceof byte[]) || BinaryDetector.containsBinary(val)) {
                    return true;
                }
            }
            return false;
        }
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            Iterator keys = json.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object val = null;
                try {
                    val = json.get(key);
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while retrieving data from JSONObject", e);
                    return false;
                }
                if ((val instanceof byte[]) || BinaryDetector.containsBinary(val)) {
                    return true;
                }
            }
        }
        // Strings, numbers, booleans and any other non-container value reach here and count as
        // non-binary.
        return false;
    }
}
