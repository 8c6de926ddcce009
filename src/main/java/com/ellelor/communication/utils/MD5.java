/*
 * Hashes text with MD5 and renders the 16-byte digest as hex; null text fails in getBytes.
 */
package com.ellelor.communication.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, 32 characters.
     */
    public static String md5String(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xff turns a byte of -1 into 255, printed "ff"; the zero pad turns
                // 5 into "05", so each byte gives two characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
