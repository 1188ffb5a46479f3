/*
 * Implements the platform SDK manager for the house-ad library. realInit only posts a task to the
 * main handler that logs the key and reports success. getChecker supplies QYSChecker, and no
 * controller object is exposed.
 */
package com.valretix.room_qys.platfom.thirdparty;

import android.app.Activity;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;
import com.valretix.room_qys.check.QYSChecker;

/**
 * The house-ad library needs no app key (its ids come in the block id "appId,blockId"); init
 * succeeds.
 */
public class QYSSDKManager extends BasePlatformSDKManager {
    private static final String TAG = "ValretixAds_QYSSDKManager";

    public QYSSDKManager(Activity activity) {
        // The activity is not stored. The base gets false, while the other managers here use its
        // no-argument constructor.
        super(false);
    }

    @Override
    protected void realInit(final String appKey, final InitCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "realInit: appkey=" + appKey);
                callback.onSuccess();
            }
        });
    }

    @Override
    public Object getSDKController() {
        // No controller object is exposed for this platform.
        return null;
    }

    @Override
    protected IChecker getChecker() {
        return new QYSChecker();
    }
}
