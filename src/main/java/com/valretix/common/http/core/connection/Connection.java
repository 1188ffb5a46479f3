/*
 * Performs one blocking request with HttpURLConnection. It applies timeouts and headers, streams
 * an optional JSON body at a fixed length, then reads the whole answer as UTF-8 into a Response.
 * The connection is always disconnected in finally, and readAll closes the body stream.
 * HttpNetClient runs this on a worker thread.
 */
package com.valretix.common.http.core.connection;

import com.valretix.common.http.builder.Request;
import com.valretix.common.http.core.Response;
import com.valretix.common.http.core.io.JsonContent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One blocking HTTP exchange over HttpURLConnection.
 */
public class Connection {

    /**
     * Both limits are 10000 ms; hitting either makes execute throw, and that exception reaches the
     * Callback's onFailure.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 10 * 1000;

    public enum Method {
        POST
    }

    private final Request mRequest;

    public Connection(Request request) {
        mRequest = request;
    }

    /**
     * Sends the request and reads the whole answer (the error body for codes of 400 and up).
     * Throws when the server can't be reached or the exchange breaks off.
     */
    public Response execute() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mRequest.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestMethod(mRequest.getMethod().name());
            if (mRequest.getHeaders() != null) {
                for (Map.Entry<String, String> entry : mRequest.getHeaders().getAll().entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            JsonContent content = mRequest.getContent();
            if (content != null) {
                byte[] body = content.getBytes();
                conn.setDoOutput(true);
                // This is set after the header loop, so the JSON content type replaces any
                // Content-Type header the caller added.
                conn.setRequestProperty("Content-Type", content.getContentType());
                // A fixed length lets the body stream without buffering and sends a Content-Length
                // equal to the UTF-8 byte count, not the character count.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            // getInputStream throws for error codes, so for 400 and up the body is read from the
            // error stream, which can be null.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new Response(code, readAll(in));
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        // A null error stream (no error body) gives an empty body instead of a failure.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
