package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers; not the vendor's code.
 * SDK init entry: succeeds for a context and a non-empty app id.
 */
public class GDTADManager {

    private static final String TAG = "GDTStandIn";

    private GDTADManager() {
    }

    /**
     * @return true when the SDK is ready: a context and a non-empty app id were given
     */
    public static synchronized boolean init(Context context, String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            Log.w(TAG, "init failed: context=" + context + ", appId=" + appId);
            return false;
        }
        Log.d(TAG, "init: appId=" + appId);
        return true;
    }
}
