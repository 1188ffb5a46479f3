/*
 * Gives the display size and converts dp to pixels, all from the system display metrics.
 */
package com.calsator.libs.utils;

import android.content.res.Resources;

/**
 * Screen metrics without a Context, from the system resources.
 */
public class ScreenUtil2 {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
