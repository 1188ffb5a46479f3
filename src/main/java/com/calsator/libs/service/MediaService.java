/*
 * Downloads files in the background: onStartCommand takes the URL from the intent, runs download
 * on a thread of its own, and stops the service for that start request when the download ends. The
 * file goes to the app's external downloads folder, or to the cache folder when that is
 * unavailable, and is named after the URL's last path segment.
 */
package com.calsator.libs.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.calsator.libs.utils.LogUtil2;
import com.calsator.libs.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载服务: downloads the extra "url" with a plain GET on a background thread into the app's
 * download folder, then stops itself.
 */
public class MediaService extends Service {
    private static final String TAG = "MediaService";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or an empty url ends this start request at once, without a thread.
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (StringUtil.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Each start request gets its own thread, so several downloads can run at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
                // stopSelf with the start id stops the service only if no newer start request has
                // arrived, so a download that finishes first does not stop the service while a
                // later request is pending.
                stopSelf(startId);
            }
        }, "qys-download").start();
        // Not sticky: if the process is killed, the system does not restart the download.
        return START_NOT_STICKY;
    }

    private void download(String url) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getCacheDir();
        }
        // For a URL ending in /files/app.apk the file is app.apk; a URL with no path falls back to
        // download.apk, and an existing file with that name is overwritten.
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(dir, StringUtil.isEmpty(name) ? "download.apk" : name);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // A non-200 answer writes nothing, and the finally block still disconnects.
            if (conn.getResponseCode() != 200) {
                LogUtil2.log(TAG, "download failed " + conn.getResponseCode() + ": " + url);
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                // Both streams are closed even when a read or write fails; the exception then
                // reaches the outer catch, which only logs it.
                out.close();
                in.close();
            }
            LogUtil2.log(TAG, "downloaded " + url + " to " + file);
        } catch (Exception e) {
            LogUtil2.log(TAG, "download failed: " + url + " " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
