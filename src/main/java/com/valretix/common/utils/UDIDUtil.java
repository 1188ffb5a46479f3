/*
 * Keeps one id per install in valretix_ads_prefs, the file AdUtils also uses. The method is
 * synchronized, so two threads calling it for the first time can't store different random UUIDs.
 */
package com.valretix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The SDK's user id for this install.
 */
public class UDIDUtil {

    private static final String PREFS_NAME = "valretix_ads_prefs";
    private static final String KEY_UDID = "udid";

    private UDIDUtil() {
    }

    /**
     * A UUID made from the ANDROID_ID (a random one without it), kept in SharedPreferences so it
     * stays the same for this install.
     */
    public static synchronized String getUdid(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String udid = prefs.getString(KEY_UDID, null);
        // Once stored, the value is always used, so a later change of ANDROID_ID doesn't change
        // the id; clearing the app's data does.
        if (TextUtils.isEmpty(udid)) {
            String androidId = SystemUtil.getAndroidId(context);
            udid = TextUtils.isEmpty(androidId)
                    ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes((context.getPackageName() + androidId).getBytes(Charset.forName("UTF-8"))).toString();
            prefs.edit().putString(KEY_UDID, udid).apply();
        }
        return udid;
    }
}
