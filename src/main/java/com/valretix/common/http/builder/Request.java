/*
 * Immutable carrier built by Request.Builder and read by Connection. The url and method go to
 * HttpURLConnection, the built headers become request properties, and the JsonContent, when set,
 * is sent as the body.
 */
package com.valretix.common.http.builder;

import com.valretix.common.http.core.connection.Connection;
import com.valretix.common.http.core.io.JsonContent;

/**
 * An HTTP request: url, method, headers and an optional JSON body.
 */
public class Request {

    private final String mUrl;
    private final Connection.Method mMethod;
    private final Headers mHeaders;
    private final JsonContent mContent;

    private Request(Builder builder) {
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
        // The headers Builder is only built here, so headers added to it after headers() was
        // called are still included. No Builder gives null, which Connection skips.
        mHeaders = builder.mHeaders == null ? null : builder.mHeaders.build();
        mContent = builder.mContent;
    }

    public String getUrl() {
        return mUrl;
    }

    public Connection.Method getMethod() {
        return mMethod;
    }

    public Headers getHeaders() {
        return mHeaders;
    }

    public JsonContent getContent() {
        return mContent;
    }

    public static class Builder {

        private String mUrl;
        private Connection.Method mMethod;
        private Headers.Builder mHeaders;
        private JsonContent mContent;

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        public Builder method(Connection.Method method) {
            mMethod = method;
            return this;
        }

        public Builder headers(Headers.Builder headers) {
            mHeaders = headers;
            return this;
        }

        public Builder content(JsonContent content) {
            mContent = content;
            return this;
        }

        public Request build() {
            // Nothing is checked here: a null url or method only fails later inside
            // Connection.execute, and the Call reports that through onFailure.
            return new Request(this);
        }
    }
}
