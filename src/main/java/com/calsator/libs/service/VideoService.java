/*
 * Starts MediaService downloads for reward-video ads without a Context from the caller; the
 * service downloads exactly as MediaService does.
 */
package com.calsator.libs.service;

import android.content.Context;
import android.content.Intent;

import com.calsator.libs.bean.VideoBean;
import com.calsator.libs.report.VideoReportEvent;
import com.calsator.libs.utils.LogUtil2;

/**
 * 激励视频的下载服务, downloading like MediaService.
 */
public class VideoService extends MediaService {
    private static final String TAG = "VideoService";

    /**
     * Starts the download of bean.downloadUrl with the application's context (no Context is
     * passed by the caller).
     */
    public static void startDownload(VideoBean bean, VideoReportEvent reportEvent) {
        // A null bean or an unavailable application context only logs; the URL is not checked
        // here, and MediaService ends the request if it is empty.
        Context context = currentApplication();
        if (bean == null || context == null) {
            LogUtil2.log(TAG, "download not started");
            return;
        }
        Intent intent = new Intent(context, VideoService.class);
        intent.putExtra("url", bean.downloadUrl);
        context.startService(intent);
    }

    private static Context currentApplication() {
        try {
            // Gets the application by calling the framework's hidden
            // ActivityThread.currentApplication through reflection; any failure returns null.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
