/*
 * Reads pixel sizes, the dp width and the orientation straight from the context's Resources, with
 * no WindowManager lookup, unlike SystemUtil's real-display metrics.
 */
package com.valretix.commom.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen size and orientation from the context's resources.
 */
public class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * Width in px.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height in px.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width in dp.
     */
    public static float getScreenWidthDP(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Dividing px by density gives dp: 1080 px at density 2.75 gives about 392.7 dp.
        return metrics.widthPixels / metrics.density;
    }

    /**
     * True only for ORIENTATION_LANDSCAPE, so portrait and undefined orientations both give false.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
