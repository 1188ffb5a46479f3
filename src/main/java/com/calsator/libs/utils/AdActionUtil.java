/*
 * Carries out what an ad click asks for. A caller tries handleDeepLink first and reads its
 * inverted result to decide whether to go on. openAd then either hands a download URL to the
 * caller's service or shows the click URL in WebAdActivity. openPlatformAd takes the same route
 * for platform ads whose link is already in the bean. All methods are static and keep no state.
 */
package com.calsator.libs.utils;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.report.FlashReportEvent;
import com.calsator.libs.ui.activity.WebAdActivity;

/**
 * 广告点击动作: deep link, landing page or download.
 */
public class AdActionUtil {
    private static final String TAG = "AdActionUtil";

    /**
     * Opens the deep link. Returns false when it was opened (nothing else should open), true
     * when the link is empty or nothing can handle it.
     */
    public static boolean handleDeepLink(Context context, String deepLink) {
        // A missing context or a blank link returns true, so the caller goes on to its other
        // handling; a link of only whitespace counts as blank.
        if (context == null || StringUtil.isEmpty(deepLink)) {
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            // Starting an activity from a context that is not an Activity, such as a Service or
            // the application context, needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // No installed app answers the link, so it is reported as unhandled before
            // startActivity gets the chance to fail.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                LogUtil2.log(TAG, "deep link not handled: " + deepLink);
                return true;
            }
            context.startActivity(intent);
            return false;
        } catch (Exception e) {
            LogUtil2.log(TAG, "deep link failed: " + e.getMessage());
            return true;
        }
    }

    /**
     * 落地页: a download (isDownload or an ".apk" click URL) goes to serviceClass with the URL as
     * extra "url", anything else opens in WebAdActivity.
     */
    public static void openAd(Context context, FlashBean bean, FlashReportEvent reportEvent,
                              Class<? extends Service> serviceClass) {
        if (context == null || bean == null || StringUtil.isEmpty(bean.clickUrl)) {
            return;
        }
        // The suffix test is case-sensitive: a click URL ending in ".apk" goes to the service even
        // when isDownload is false, while one ending in ".APK" opens as a web page unless
        // isDownload is set.
        if (bean.isDownload || bean.clickUrl.endsWith(".apk")) {
            Intent intent = new Intent(context, serviceClass);
            intent.putExtra("url", bean.clickUrl);
            context.startService(intent);
            return;
        }
        Intent intent = new Intent(context, WebAdActivity.class);
        intent.putExtra("webUrl", bean.clickUrl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Platform ads, once Platform.applyUrl has put the resolved link into the bean, open the same
     * way.
     */
    public static void openPlatformAd(Context context, FlashBean bean, FlashReportEvent reportEvent,
                                      Class<? extends Service> serviceClass) {
        openAd(context, bean, reportEvent, serviceClass);
    }
}
