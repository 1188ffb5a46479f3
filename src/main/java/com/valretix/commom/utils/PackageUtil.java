/*
 * Reads the host app's label and versionName from PackageManager for the app's own package name.
 * Each getter catches every exception, logs a warning under the ValretixAds_PackageUtil tag and
 * returns an empty string, so callers always get a non-null value.
 */
package com.valretix.commom.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The host app's name and version, from the package manager.
 */
public class PackageUtil {

    private static final String TAG = "ValretixAds_PackageUtil";

    private PackageUtil() {
    }

    /**
     * The app's label; "" when it can't be read.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Flag 0 asks for no optional fields, because the label lookup needs only the basic
            // ApplicationInfo.
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            LogUtil.w(TAG, "getAppName failed: " + e);
            return "";
        }
    }

    /**
     * The app's versionName; "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest sets none, so it becomes an empty string.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            LogUtil.w(TAG, "getVersionName failed: " + e);
            return "";
        }
    }
}
