/*
 * Gathers device facts: user agent, real display size and diagonal, SIM operator, network class,
 * IMEI, ANDROID_ID and orientation. The user-agent, operator, IMEI and ANDROID_ID getters catch
 * failures and return an empty string, so a missing service or permission doesn't stop the caller.
 * Display values go through getRealMetrics, which asks the window manager for the full screen and
 * falls back to resource metrics.
 */
package com.valretix.common.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

/**
 * Device facts sent with the config request.
 */
public class SystemUtil {

    private SystemUtil() {
    }

    /**
     * The WebView user agent; the JVM's http.agent (or "") when there is no WebView.
     */
    public static String getUserAgent(Context context) {
        try {
            // Throwable is caught, so Errors thrown while loading WebView also fall back to
            // http.agent, not only exceptions.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable t) {
            String agent = System.getProperty("http.agent");
            return agent == null ? "" : agent;
        }
    }

    /**
     * Real display size in px: {width, height}.
     */
    public static int[] getResolution(Context context) {
        DisplayMetrics metrics = getRealMetrics(context);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * The SIM operator's MCC+MNC (e.g. "46000"); "" without a SIM.
     */
    public static String getOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM operator is read without a permission check; a missing TelephonyManager or
            // any exception gives "".
            String operator = tm == null ? null : tm.getSimOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * NetworkUtil's type as a number: 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 5G, -1 unknown.
     */
    public static int getNetworkType(Context context) {
        // A failed NetworkUtil lookup gives NETWORK_UNKNOWN and so -1, which stays distinct from
        // 0, meaning no connection.
        switch (NetworkUtil.getNetworkType(context)) {
            case NETWORK_NO:
                return 0;
            case NETWORK_WIFI:
                return 1;
            case NETWORK_2G:
                return 2;
            case NETWORK_3G:
                return 3;
            case NETWORK_4G:
                return 4;
            case NETWORK_5G:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * The device IMEI; "" without READ_PHONE_STATE or when the system refuses it (Android 10+).
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        // The permission check runs first, so TelephonyManager is never queried without
        // READ_PHONE_STATE.
        if (!ContextUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getImei exists only from API 26. Older releases use the deprecated getDeviceId,
            // which is why the warning is suppressed.
            String imei = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Configuration orientation: 1 portrait, 2 landscape.
     */
    public static int getScreenDirection(Context context) {
        // Returns the raw Configuration constant, so an undefined orientation comes back as 0.
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Screen diagonal in inches, one decimal.
     */
    public static double getPhysicalScreenSize(Context context) {
        DisplayMetrics metrics = getRealMetrics(context);
        // A zero or negative dpi would make the size infinite or negative, so 0 inches is returned
        // instead.
        if (metrics.xdpi <= 0 || metrics.ydpi <= 0) {
            return 0;
        }
        double w = metrics.widthPixels / metrics.xdpi;
        double h = metrics.heightPixels / metrics.ydpi;
        // Example: 1080x2400 px at 400 dpi each way gives 2.7 by 6.0 inches, a diagonal of about
        // 6.58, rounded to 6.6.
        return Math.round(Math.sqrt(w * w + h * h) * 10) / 10.0;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // getRealMetrics includes the system bar areas that resource metrics leave out, so the
            // full panel size is reported.
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } catch (Exception e) {
            metrics = context.getResources().getDisplayMetrics();
        }
        // A width of 0 or less, left when the real-metrics call filled nothing, also falls back to
        // the resource metrics.
        if (metrics.widthPixels <= 0) {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }
}
