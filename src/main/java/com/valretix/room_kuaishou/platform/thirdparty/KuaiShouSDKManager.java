/*
 * Initialises the Kuaishou SDK for the shared platform SDK manager base, which supplies
 * mMainHandler and mContext. realInit posts KsAdSDK.init to the main handler and reports success,
 * or 6003 when init returns false. getChecker supplies KuaiShouCheck, and no controller object is
 * exposed.
 */
package com.valretix.room_kuaishou.platform.thirdparty;

import com.kwad.sdk.api.KsAdSDK;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;
import com.valretix.room_kuaishou.check.KuaiShouCheck;

public class KuaiShouSDKManager extends BasePlatformSDKManager {

    @Override
    protected void realInit(final String appKey, final InitCallback callback) {
        // Only an exception thrown while posting is caught and reported as 6700 with its message;
        // anything thrown inside run is outside this try.
        try {
            // Init is posted to the main thread; the result is reported from there.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("ValretixAds_" + KuaiShouSDKManager.class.getSimpleName(), "realInit: appkey=" + appKey);
                    if (KsAdSDK.init(mContext, appKey)) {
                        callback.onSuccess();
                    } else {
                        callback.onError(6003, "kuaishou sdk init failed");
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(6700, e.getMessage());
            }
        }
    }

    @Override
    public Object getSDKController() {
        // No controller object is exposed for this platform.
        return null;
    }

    @Override
    protected IChecker getChecker() {
        return new KuaiShouCheck();
    }
}
