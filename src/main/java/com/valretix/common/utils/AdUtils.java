/*
 * Decides new-user status from a first-use timestamp stored in the valretix_ads_prefs file, which
 * UDIDUtil also uses under a different key.
 */
package com.valretix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad request helpers.
 */
public class AdUtils {

    private static final String PREFS_NAME = "valretix_ads_prefs";
    private static final String KEY_FIRST_USE_TIME = "first_use_time";
    private static final long NEW_USER_PERIOD = 24 * 60 * 60 * 1000L;

    private AdUtils() {
    }

    /**
     * A user is new within 24 hours of the SDK's first use on this install (the time is kept in
     * SharedPreferences on the first call).
     */
    public static boolean isNewUser(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long first = prefs.getLong(KEY_FIRST_USE_TIME, 0);
        // 0 is the default for a missing key, so the first call stores the current time and counts
        // as new.
        if (first == 0) {
            prefs.edit().putLong(KEY_FIRST_USE_TIME, now).apply();
            return true;
        }
        // Example: first use at 1000 ms and now at 86401000 ms differ by 86400000, which is not
        // below the period, so the result is false.
        return now - first < NEW_USER_PERIOD;
    }
}
