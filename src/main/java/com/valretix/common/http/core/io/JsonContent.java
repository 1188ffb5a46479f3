/*
 * Holds the JSON text, turning null into an empty string, and supplies the Content-Type and the
 * UTF-8 bytes that Connection writes as the request body.
 */
package com.valretix.common.http.core.io;

import java.nio.charset.Charset;

/**
 * A JSON request body, sent as UTF-8.
 */
public class JsonContent {

    private final String mJson;

    public JsonContent(String json) {
        mJson = json == null ? "" : json;
    }

    public String getContentType() {
        return "application/json; charset=utf-8";
    }

    public byte[] getBytes() {
        return mJson.getBytes(Charset.forName("UTF-8"));
    }
}
