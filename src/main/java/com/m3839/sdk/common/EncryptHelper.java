/*
 * Encodes the text's UTF-8 bytes as Base64 on a single line, with no trailing newline, so the
 * result can go straight into an HTTP header.
 */
package com.m3839.sdk.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncryptHelper {

    public static String b64Encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
