/*
 * Offers a static shortcut that calls KsAdSDK.init directly on the caller's thread, apart from
 * KuaiShouSDKManager's main-handler path, and logs the boolean result.
 */
package com.valretix.room_kuaishou.thirdparty;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.valretix.commom.utils.LogUtil;

public class KuaiShouClient {
    private static final String TAG = "ValretixAds_KuaiShouClient";

    /**
     * Inits the Kuaishou SDK with the app key. Safe to call before every load: an SDK already
     * initialised stays as it is.
     */
    public static void initSDK(Context context, String appKey) {
        // The result is only logged, so callers get no sign of a failed init.
        boolean ok = KsAdSDK.init(context, appKey);
        LogUtil.d(TAG, "initSDK: appKey=" + appKey + ", success=" + ok);
    }
}
