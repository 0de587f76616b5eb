/*
 * Splits byte arrays out of a packet's JSON data and later puts them back. deconstructPacket walks
 * the data and swaps each byte[] for a {_placeholder: true, num: n} object, collecting the bytes
 * in the order it meets them, so num is the index into the attachments array. reconstructPacket
 * walks the data again and swaps each such object for binaryBuffer[num]. Both methods mutate the
 * packet they receive. Deconstruction builds new JSON containers, while reconstruction edits the
 * existing ones in place.
 */
package io.socket.binarypacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketBinaryCodec {
    private final static Logger logger = Logger.getLogger(PacketBinaryCodec.class.getName());

    /**
     * 将二进制解析为JSON格式
     *
     * @param packet Packet
     * @return DeconstructedPacket
     */
    public static DeconstructedPacket deconstructPacket(Packet packet) {
        List<byte[]> buffers = new ArrayList();

        packet.data = replaceBinaryWithPlaceholders(packet.data, buffers);
        // Example: data [bytesA, {"k": bytesB}] becomes [{_placeholder:true,num:0},
        // {"k":{_placeholder:true,num:1}}] with two attachments, so attachmentCount is 2.
        packet.attachmentCount = buffers.size();

        DeconstructedPacket deconstructedPacket = new DeconstructedPacket();
        deconstructedPacket.packet = packet;
        deconstructedPacket.attachments = buffers.toArray(new byte[buffers.size()][]);

        return deconstructedPacket;
    }

    /**
     * 重构二行制报文
     *
     * @param packet       Packet
     * @param binaryBuffer byte[][]
     * @return Packet
     */
    public static Packet reconstructPacket(Packet packet, byte[][] binaryBuffer) {
        // binaryBuffer must keep the order produced by deconstruction, because each placeholder's
        // num indexes it directly.
        packet.data = restoreBinaryPlaceholders(packet.data, binaryBuffer);
        packet.attachmentCount = -1;
        return packet;
    }

    /**
     * Returns a copy of obj in which every byte[] is replaced by a placeholder and appended to
     * bufferList; strings, numbers and other values pass through unchanged. A JSON error makes
     * that level return null, and its parent stores that null in place of the value.
     */
    private static Object replaceBinaryWithPlaceholders(Object obj, List<byte[]> bufferList) {
        // 数据为空返回
        if (obj == null) return null;

        if (obj instanceof byte[]) { // 如果是二进制则用占位元素取代
            JSONObject placeholder = new JSONObject();
            try {
                placeholder.put("_placeholder", true);
                // num is read before the add, so it equals the index the bytes will take in
                // bufferList: the first buffer gets 0 and the second gets 1.
                placeholder.put("num", bufferList.size());
            } catch (JSONException e) {
                logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                return null;
            }

            bufferList.add((byte[]) obj);
            return placeholder;

        } else if (obj instanceof JSONArray) {

            // Building a fresh array leaves the caller's original JSON untouched.
            JSONArray ret = new JSONArray();
            JSONArray json = (JSONArray) obj;
            final int length = json.length();
            for (int i = 0; i < length; i++) {
                Object jsonObj;
                try {
                    jsonObj = json.get(i);
                    ret.put(i, PacketBinaryCodec.replaceBinaryWithPlaceholders(jsonObj, bufferList));

                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting packet data to JSONObject", e);
                    return null;
                }
            }
            return ret;

        } else if (obj instanceof JSONObject) {

            JSONObject ret = new JSONObject();
            JSONObject json = (JSONObject) obj;
            Iterator keys = json.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object jsonObj;
                try {
                    jsonObj = json.get(key);

                    ret.put(key, PacketBinaryCodec.replaceBinaryWithPlaceholders(jsonObj, bufferList));

                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                    return null;
                }
            }

            return ret;
        }

        return obj;
    }

    /**
     * Replaces values inside JSONArray and JSONObject containers in place and returns the same
     * container; any other value, including null, is returned as it is.
     */
    private static Object restoreBinaryPlaceholders(Object obj, byte[][] placeholders) {
        if (obj instanceof JSONArray) {
            JSONArray json = (JSONArray) obj;
            final int length = json.length();
            for (int i = 0; i < length; i++) {
                try {
                    json.put(i, PacketBinaryCodec.restoreBinaryPlaceholders(json.get(i), placeholders));
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting packet data to JSONObject", e);
                    return null;
                }
            }

            return json;

        } else if (obj instanceof JSONObject) {

            JSONObject json = (JSONObject) obj;

            // A missing _placeholder key reads as false, so ordinary objects fall through to the
            // key walk. A num that is absent (read as -1) or out of range, for example num 3 with
            // two buffers, restores as null.
            if (json.optBoolean("_placeholder")) {
                int num = json.optInt("num", -1);
                return (num >= 0 && num < placeholders.length) ? placeholders[num] : null;
            }

            // Keys are copied first, so the loop walks a fixed list while values are replaced
            // through put.
            List<String> keyList = new ArrayList<String>();
            for (Iterator it = json.keys(); it.hasNext(); ) keyList.add((String) it.next());
            Iterator keys = keyList.iterator();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                try {
                    json.put(key, PacketBinaryCodec.restoreBinaryPlaceholders(json.get(key), placeholders));
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                    return null;
                }
            }

            return json;
        }
        return obj;
    }


    /**
     * Result of deconstructPacket: the packet now holding placeholders, plus the extracted bytes,
     * where attachments[n] belongs to the placeholder with num n.
     */
    public static class DeconstructedPacket {
        public Packet packet;
        public byte[][] attachments;
    }
}
