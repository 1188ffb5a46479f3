/*
 * Fires tracking requests without waiting for them. send fills each URL on the caller's thread and
 * queues a GET on one shared worker, and get only logs the status. Failures are logged and
 * dropped, with no retry and nothing reported back.
 */
package com.calsator.libs.report;

import com.calsator.libs.bean.AdBean;
import com.calsator.libs.utils.LogUtil2;
import com.calsator.libs.utils.StringUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends tracking URLs with a GET on one background thread, parameters filled at report time.
 */
final class TrackSender {
    private static final String TAG = "TrackSender";
    /**
     * A single thread keeps the requests in the order they were sent; as a daemon thread it does
     * not hold up JVM shutdown.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "qys-report");
            t.setDaemon(true);
            return t;
        }
    });

    private TrackSender() {
    }

    /**
     * Sends each URL of the list; after the bean's parameters, macroValues (macro, value, ...)
     * are replaced.
     */
    static void send(AdBean bean, List<String> urls, String... macroValues) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (StringUtil.isEmpty(url)) {
                continue;
            }
            // Filling here rather than in the worker fixes __TS__, the touch positions and the
            // play values at report time, not at the time the queued request runs.
            String filled = ReportParamUtil.replaceParams(url, bean);
            // Entries are read in pairs, macro then value, and a trailing unpaired entry is
            // ignored; with __PROGRESS__ and 50, a URL p=__PROGRESS__ becomes p=50.
            for (int i = 0; i + 1 < macroValues.length; i += 2) {
                filled = filled.replace(macroValues[i], macroValues[i + 1]);
            }
            final String target = filled;
            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    get(target);
                }
            });
        }
    }

    private static void get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getResponseCode performs the request; the body is never read.
            LogUtil2.log(TAG, "report " + conn.getResponseCode() + ": " + url);
        } catch (Exception e) {
            LogUtil2.log(TAG, "report failed: " + url + " " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
