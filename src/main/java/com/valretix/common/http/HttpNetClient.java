/*
 * Wraps a Request in a Call whose execute hands the blocking Connection exchange to a shared
 * cached thread pool and reports through the Callback on that worker thread. Any exception from
 * Connection is logged and goes to onFailure. Otherwise the Response goes to onResponse, whatever
 * its status code. Each client owns its own pool of daemon threads named valretix-http.
 */
package com.valretix.common.http;

import com.valretix.common.http.builder.Request;
import com.valretix.common.http.core.Response;
import com.valretix.common.http.core.call.Callback;
import com.valretix.common.http.core.connection.Connection;
import com.valretix.commom.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests off the main thread over HttpURLConnection and answers through a Callback on
 * its worker thread.
 */
public class HttpNetClient {

    private static final String TAG = "ValretixAds_HttpNetClient";

    private final ExecutorService mExecutor;

    public HttpNetClient() {
        // A cached pool creates threads on demand and reuses idle ones, so concurrent calls don't
        // queue behind each other.
        mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "valretix-http");
                // Pending requests don't keep the process alive.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public Call newCall(Request request) {
        return new Call(request);
    }

    /**
     * One request, run once by execute.
     */
    public class Call {

        private final Request mRequest;

        Call(Request request) {
            mRequest = request;
        }

        public void execute(final Callback callback) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Response response;
                    try {
                        response = new Connection(mRequest).execute();
                    } catch (Exception e) {
                        LogUtil.w(TAG, "request failed: " + e);
                        callback.onFailure(e);
                        return;
                    }
                    // This call sits outside the try, so an exception thrown by the callback
                    // itself is never reported a second time through onFailure.
                    callback.onResponse(response);
                }
            });
        }
    }
}
