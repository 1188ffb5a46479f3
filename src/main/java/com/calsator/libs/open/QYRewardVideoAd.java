/*
 * Loads one reward-video ad and shows it. loadAd fetches and parses the server's JSON on a worker
 * thread, keeps the resulting VideoBean and reports back on the main thread. showAd hands that
 * bean to VideoActivity and registers eventListener with VisibilityManager, so the events posted
 * there reach the host's listener. The order is loadAd, wait for onAdSuccess, then showAd, and
 * each successful load allows a single showAd; Platform also uses the static get.
 */
package com.calsator.libs.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calsator.libs.bean.VideoBean;
import com.calsator.libs.config.ErrorCode;
import com.calsator.libs.event.RewardVideoCallbackEvent;
import com.calsator.libs.observer.ViewStateListener;
import com.calsator.libs.observer.VisibilityManager;
import com.calsator.libs.ui.activity.VideoActivity;
import com.calsator.libs.utils.LogUtil2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 激励视频广告: loadAd asks the house-ad server for the ad of (appId, blockId), showAd plays it
 * in VideoActivity and relays its events to the listener.
 * Request: GET {sHost}reward?appId=..&blockId=..; answer {"code":0,"msg":"ok","data":{ad}} or
 * {"code":n,"msg":"..."}.
 */
public class QYRewardVideoAd {
    private static final String TAG = "QYRewardVideoAd";
    /** House-ad server address, ending with "/"; the launcher and tests point it at the stand-in. */
    public static String sHost = "https://house-ads.adsdk.example/";

    private final Context context;
    private final String appId;
    private final String blockId;
    private final QYRewardVideoListener listener;
    /**
     * Bound to the main looper, so load results arrive on the UI thread whatever thread loadAd was
     * called from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by a successful load and cleared by showAd, so it holds an ad that is loaded and not yet
     * shown.
     */
    private VideoBean videoBean;

    /**
     * Relays VideoActivity's events: 7 loaded, 4 click, 6 play complete, 5 close (which ends the
     * relay).
     */
    private final ViewStateListener eventListener = new ViewStateListener() {
        @Override
        public void onEvent(RewardVideoCallbackEvent event) {
            switch (event.getType()) {
                case 7:
                    listener.onAdReady();
                    break;
                case 4:
                    listener.onAdClick();
                    break;
                case 6:
                    listener.onAdVideoCompletion();
                    break;
                case 5:
                    // Here this is eventListener itself, so the close event detaches the relay
                    // that showAd registered; the next showAd registers it again.
                    VisibilityManager.getInstance().unregister(this);
                    listener.onAdClose();
                    break;
                default:
                    break;
            }
        }
    };

    public QYRewardVideoAd(Context context, String appId, String blockId, QYRewardVideoListener listener) {
        this.context = context;
        this.appId = appId;
        this.blockId = blockId;
        this.listener = listener;
    }

    /**
     * Requests the ad on a background thread; onAdSuccess or onAdError follow on the main thread.
     */
    public void loadAd() {
        // Uri.encode escapes the ids, so an id containing & or spaces cannot break the query;
        // sHost must already end with a slash.
        final String url = sHost + "reward?appId=" + Uri.encode(appId) + "&blockId=" + Uri.encode(blockId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                VideoBean bean = null;
                try {
                    JSONObject json = new JSONObject(get(url));
                    // An answer without code counts as -1 and, like any other non-zero code, ends
                    // in onAdError with the server's own values: {"code":2,"msg":"empty"} gives
                    // onAdError(2, "empty").
                    code = json.optInt("code", -1);
                    msg = json.optString("msg");
                    if (code == 0) {
                        // Code 0 without a data object throws here, and the catch below reports it
                        // as NETWORK_ERROR.
                        bean = parse(json.getJSONObject("data"));
                    }
                } catch (Exception e) {
                    LogUtil2.log(TAG, "load failed: " + e);
                    // Timeouts, non-200 statuses, invalid JSON and parse errors all land here as
                    // code 1002, with the exception text appended to the message.
                    code = ErrorCode.NETWORK_ERROR.getCode();
                    msg = ErrorCode.NETWORK_ERROR.getMessage() + ": " + e.getMessage();
                }
                final int errorCode = code;
                final String errorMsg = msg;
                final VideoBean loaded = bean;
                // The bean is stored inside the posted runnable, just before onAdSuccess runs, so
                // a showAd made from that callback finds it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            videoBean = loaded;
                            listener.onAdSuccess();
                        } else {
                            listener.onAdError(errorCode, errorMsg);
                        }
                    }
                });
            }
        }, "qys-load").start();
    }

    /**
     * Starts VideoActivity with the loaded ad (extra "bean"); each load is shown once.
     */
    public void showAd() {
        // With no loaded ad (never loaded, load failed, or already shown), the error goes straight
        // to the listener on the calling thread and nothing starts.
        if (videoBean == null) {
            listener.onAdError(ErrorCode.AD_NOT_READY.getCode(), ErrorCode.AD_NOT_READY.getMessage());
            return;
        }
        // Registered before the activity starts, so its first events, such as 7 loaded, are not
        // missed.
        VisibilityManager.getInstance().register(eventListener);
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("bean", videoBean);
        // On Android, starting an activity from a non-Activity context such as the application
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Clearing the bean before startActivity makes each load single-use: a second showAd
        // reports AD_NOT_READY until loadAd succeeds again.
        videoBean = null;
        context.startActivity(intent);
    }

    /**
     * GETs the URL and answers its body (UTF-8); a status other than 200 throws.
     */
    public static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getResponseCode sends the request; any status other than 200 throws, for example
            // with the message http 404.
            if (conn.getResponseCode() != 200) {
                throw new Exception("http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Maps the data object onto a new VideoBean. Missing text keys stay null, isDownload defaults
     * to false and endPageType to 0, and some JSON names differ from the field names: icon, cover,
     * video and endPage.
     */
    private static VideoBean parse(JSONObject ad) throws Exception {
        VideoBean bean = new VideoBean();
        bean.title = ad.optString("title", null);
        bean.description = ad.optString("description", null);
        bean.iconUrl = ad.optString("icon", null);
        bean.coverUrl = ad.optString("cover", null);
        bean.videoUrl = ad.optString("video", null);
        bean.duration = ad.optString("duration", null);
        bean.clickUrl = ad.optString("clickUrl", null);
        bean.deepLink = ad.optString("deepLink", null);
        bean.buttonText = ad.optString("buttonText", null);
        bean.isDownload = ad.optBoolean("isDownload", false);
        bean.downloadUrl = ad.optString("downloadUrl", null);
        bean.endPageType = ad.optInt("endPageType", 0);
        bean.endPageContent = ad.optString("endPage", null);
        JSONObject track = ad.optJSONObject("track");
        if (track != null) {
            Iterator<String> events = track.keys();
            while (events.hasNext()) {
                String event = events.next();
                // A track entry that is not an array throws, and loadAd then reports the whole
                // load as NETWORK_ERROR.
                JSONArray urls = track.getJSONArray(event);
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < urls.length(); i++) {
                    list.add(urls.getString(i));
                }
                bean.trackUrls.put(event, list);
            }
        }
        return bean;
    }
}
