/*
 * Static helpers for cleaning strings, checking a permission, reading the IMEI through SystemUtil
 * and testing connectivity. On a null context or permission each returns a fixed empty or false
 * value instead of throwing.
 */
package com.valretix.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Context checks used when building the config request.
 */
public class ContextUtil {

    private ContextUtil() {
    }

    /**
     * Keeps letters, digits, space, '-', '_' and '.', trimmed; null gives "".
     */
    public static String stringClean(String value) {
        if (value == null) {
            return "";
        }
        // Everything outside the class is dropped, including non-ASCII letters: "Pixel 7 (Pro)"
        // becomes "Pixel 7 Pro".
        return value.replaceAll("[^A-Za-z0-9 ._-]", "").trim();
    }

    public static boolean checkPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        // checkCallingOrSelfPermission also passes when the app itself holds the permission, not
        // only when an IPC caller does.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same as SystemUtil.getIMEI ("" without READ_PHONE_STATE or when the system refuses).
     */
    public static String getIMEI(Context context) {
        return SystemUtil.getIMEI(context);
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            // No ACCESS_NETWORK_STATE: nothing is known, so the network counts as down.
            return false;
        }
    }
}
