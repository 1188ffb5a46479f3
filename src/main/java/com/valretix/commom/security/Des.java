/*
 * A static-only holder: its single method, decode, ignores both its arguments and ends every call
 * with UnsupportedOperationException, and the private constructor keeps it from being
 * instantiated.
 */
package com.valretix.commom.security;

/**
 * Des decoding of the encrypted channel config form. This project ships no decoder: the encrypted
 * form stays undecoded, so decode always throws and ResourceLoader reports that it could not read
 * the config. Ship the config as a plain JSON object instead.
 */
public class Des {

    private Des() {
    }

    public static String decode(String key, String data) {
        throw new UnsupportedOperationException("Encrypted channel config is not supported; use the plain JSON form");
    }
}
