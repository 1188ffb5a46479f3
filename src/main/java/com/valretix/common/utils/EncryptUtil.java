/*
 * Hashes a string with SHA-1 over its UTF-8 bytes and formats the 20-byte digest as 40 lower-case
 * hex characters. Any failure gives an empty string.
 */
package com.valretix.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Digest helpers.
 */
public class EncryptUtil {

    private EncryptUtil() {
    }

    /**
     * SHA-1 of the UTF-8 bytes as lower-case hex; "" for null.
     */
    public static String encryptSHA1ToString(String data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff keeps negative bytes positive, so %02x always gives exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
