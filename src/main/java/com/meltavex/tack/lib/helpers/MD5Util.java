/*
 * Hashes a string with whichever MessageDigest algorithm is named and renders the digest as
 * lowercase hex, with each byte followed by the given separator.
 */
package com.meltavex.tack.lib.helpers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static String toHexString(byte[] bytes, String separator) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            // Masking gives the unsigned value 0 to 255, so bytes {0x0A, 0xFF} with ":" become
            // "0a:ff:", with the separator after the last byte too.
            hexString.append(String.format("%02x", b & 0xFF))
                    .append(separator);
        }
        return hexString.toString();
    }

    public static String toMd5(String message, String algorithm, String separator) {
        try {
            // getBytes() uses the platform default charset.
            byte[] bytes = message.getBytes();
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.reset();
            digest.update(bytes);
            byte[] messageDigest = digest.digest();

            return MD5Util.toHexString(messageDigest, separator);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
