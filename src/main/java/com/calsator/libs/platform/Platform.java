/*
 * Resolves the real click link of a platform feed ad. isPlatformAd decides whether a bean needs
 * resolving, and requestUrl fetches the link through QYRewardVideoAd.get and reports on the main
 * thread. applyUrl takes the same three values that onSuccess receives and writes them into the
 * bean.
 */
package com.calsator.libs.platform;

import android.os.Handler;
import android.os.Looper;

import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.open.QYRewardVideoAd;
import com.calsator.libs.utils.LogUtil2;
import com.calsator.libs.utils.StringUtil;

import org.json.JSONObject;

/**
 * 平台广告: the click URL of a platform ad (FlashBean.isPlatform) answers the real link as JSON
 * {"url": "...", "accuracyType": "download" | "page"}.
 */
public class Platform {
    private static final String TAG = "Platform";

    public static boolean isPlatformAd(FlashBean bean) {
        // The flag alone is not enough, since requestUrl has to fetch the click URL.
        return bean != null && bean.isPlatform && !StringUtil.isEmpty(bean.clickUrl);
    }

    /**
     * GETs the click URL on a background thread; the result arrives on the main thread.
     */
    public static void requestUrl(final FlashBean bean, final PlatformCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Read once at call time and handed back in onSuccess, so the original stays available
        // after applyUrl overwrites clickUrl.
        final String oriUrl = bean.clickUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String newUrl = null;
                String accuracyType = null;
                try {
                    JSONObject json = new JSONObject(QYRewardVideoAd.get(oriUrl));
                    newUrl = json.optString("url", null);
                    // A missing url stays null, which the main-thread check below turns into
                    // onFail; a missing accuracyType becomes an empty string, which applyUrl
                    // treats as a page.
                    accuracyType = json.optString("accuracyType", "");
                } catch (Exception e) {
                    LogUtil2.log(TAG, "requestUrl failed: " + e);
                }
                final String url = newUrl;
                final String type = accuracyType;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Network errors, non-200 answers, invalid JSON and an empty url all end
                        // in onFail, which carries no details.
                        if (StringUtil.isEmpty(url)) {
                            callback.onFail();
                        } else {
                            callback.onSuccess(url, oriUrl, type);
                        }
                    }
                });
            }
        }, "qys-platform").start();
    }

    /**
     * Puts the resolved link into the bean; "download" marks it as a download.
     */
    public static FlashBean applyUrl(FlashBean bean, String newUrl, String oriUrl, String accuracyType) {
        LogUtil2.log(TAG, "applyUrl: " + oriUrl + " -> " + newUrl);
        bean.clickUrl = newUrl;
        // Any type other than exactly download, including page, an empty string or null, sets
        // isDownload to false.
        bean.isDownload = "download".equals(accuracyType);
        return bean;
    }
}
