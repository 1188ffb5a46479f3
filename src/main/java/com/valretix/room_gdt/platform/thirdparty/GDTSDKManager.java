/*
 * Initialises the GDT SDK for the shared platform SDK manager base, which supplies mMainHandler
 * and mContext. realInit posts GDTADManager.init to the main handler and reports success, or error
 * 6003 when init returns false. getChecker gives the base the class list to check, and no
 * controller object is exposed.
 */
package com.valretix.room_gdt.platform.thirdparty;

import com.qq.e.comm.managers.GDTADManager;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;
import com.valretix.room_gdt.check.GDTChecker;

public class GDTSDKManager extends BasePlatformSDKManager {

    @Override
    protected void realInit(final String appKey, final InitCallback callback) {
        // Only an exception thrown while posting is caught and reported as 6700 with its message;
        // anything thrown later inside run is outside this try.
        try {
            // Init is posted to the main thread; the result goes to the callback from there.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("ValretixAds_" + GDTSDKManager.class.getSimpleName(), "realInit: appkey=" + appKey);
                    if (GDTADManager.init(mContext, appKey)) {
                        callback.onSuccess();
                    } else {
                        callback.onError(6003, "gdt sdk init failed");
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
        return new GDTChecker();
    }
}
