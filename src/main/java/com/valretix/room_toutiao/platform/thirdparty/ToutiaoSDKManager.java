/*
 * Initialises the Toutiao SDK for the shared platform manager base and exposes the SDK's
 * TTAdManager as the typed controller that ToutiaoBanner reads. realInit posts TTAdSdk.init to the
 * main handler and reports success, or 6003 when init returns false. getChecker supplies
 * ToutiaoChecker.
 */
package com.valretix.room_toutiao.platform.thirdparty;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;
import com.valretix.room_toutiao.check.ToutiaoChecker;

public class ToutiaoSDKManager extends BasePlatformSDKManager<TTAdManager> {

    @Override
    protected void realInit(final String appKey, final InitCallback callback) {
        // Only an exception thrown while posting is caught and reported as 6700 with its message;
        // anything thrown inside run is outside this try.
        try {
            // Init is posted to the main thread, like the SDK asks.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("ValretixAds_" + ToutiaoSDKManager.class.getSimpleName(), "realInit: appId=" + appKey);
                    if (TTAdSdk.init(mContext, appKey)) {
                        callback.onSuccess();
                    } else {
                        callback.onError(6003, "unknown error");
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(6700, e.getMessage());
            }
        }
    }

    /**
     * The SDK's manager is global, so any instance answers; null while the SDK did not init.
     */
    @Override
    public TTAdManager getSDKController() {
        return TTAdSdk.getAdManager();
    }

    @Override
    protected IChecker getChecker() {
        return new ToutiaoChecker();
    }
}
