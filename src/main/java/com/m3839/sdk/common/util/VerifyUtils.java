/*
 * Builds request signatures: getVerifySign hashes the joined strings as UTF-8 and renders the
 * 16-byte digest as 32 lowercase hex characters.
 */
package com.m3839.sdk.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VerifyUtils {

    /**
     * MD5 hex of gameId, uid, path, time and key, joined in that order.
     */
    public static String getVerifySign(String gameId, String uid, String path, String time, String key) {
        try {
            // Plain string concatenation, so a null argument is joined as the text "null" and no
            // separator sits between parts.
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((gameId + uid + path + time + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Formatter treats a negative Byte as unsigned over 8 bits, so -1 prints as ff,
                // and the width of 2 keeps a leading zero, e.g. 10 prints as 0a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this unchecked wrapper is not expected to
            // be reached.
            throw new IllegalStateException(e);
        }
    }
}
