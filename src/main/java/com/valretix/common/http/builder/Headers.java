/*
 * Collects name/value pairs in a Builder and freezes them into a read-only map that keeps
 * insertion order; Connection copies that map onto the request as request properties.
 */
package com.valretix.common.http.builder;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers, in the order they were added.
 */
public class Headers {

    private final Map<String, String> mHeaders;

    private Headers(Map<String, String> headers) {
        // The copy detaches the result from the Builder, so later addHeader calls on the Builder
        // don't change Headers already built.
        mHeaders = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
    }

    public Map<String, String> getAll() {
        return mHeaders;
    }

    public static class Builder {

        private final Map<String, String> mHeaders = new LinkedHashMap<>();

        /**
         * Line breaks can't go into a header (Base64.DEFAULT ends its output with one), so they
         * are dropped.
         */
        public Builder addHeader(String name, String value) {
            if (name != null && value != null) {
                // A repeated name replaces the earlier value but keeps the position where that
                // name was first added.
                mHeaders.put(name, value.replace("\r", "").replace("\n", ""));
            }
            return this;
        }

        public Headers build() {
            return new Headers(mHeaders);
        }
    }
}
