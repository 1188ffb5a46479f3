/*
 * Rewarded-video adapter for the "QYS" channel. preload requires a block id made of two
 * comma-separated ids, then on the UI thread builds a QYRewardVideoAd from them and loads it; show
 * then displays that ad on the UI thread. In the listener, errors become a show failure or a load
 * failure depending on isCallShow, and completion sets isReward. On close, the listener marks the
 * status finished, delivers the reward if one was earned and emits the close events.
 */
package com.valretix.room_qys.platfom.video;

import android.util.Log;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_qys.platfom.thirdparty.QYSSDKManager;
import com.calsator.libs.open.QYRewardVideoAd;
import com.calsator.libs.open.QYRewardVideoListener;

@IChannel(key = "QYS", type = "Video")
public class QYSVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_QYSVideo";
    private QYRewardVideoAd ad;
    /**
     * Starts at the initial code and changes only when onAdClose sets it to finished.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private boolean isReward = false;

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "QYS preload : " + mUniqueKey);
        // For "app1,slot9", ids[0] is "app1" and ids[1] is "slot9". "a,b,c" gives three parts, and
        // "a," gives one because the trailing empty part is dropped, so both of these fail the
        // check below.
        final String[] ids = mThirdPartyBlockId.split(",");
        //广告位必须由逗号分隔的两部分组成
        if (ids.length != 2) {
            Log.e(TAG, "load failed: block id must be match to it's special format.");
            callLoadFailedEvent(1800, "block id must be match to it's special format.");
            return;
        }
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each preload creates a new ad object with its own listener, replacing the
                // previous one.
                ad = new QYRewardVideoAd(getContext(), ids[0], ids[1], new QYRewardVideoListener() {
                    @Override
                    public void onAdSuccess() {
                        LogUtil.d(TAG, "onAdSuccess");
                        callAdEvent(2);
                    }

                    @Override
                    public void onAdError(int code, String message) {
                    	// Any error clears the reward flag, so a close that follows it grants
                    	// nothing.
                    	isReward = false;
                        LogUtil.w(TAG, "onError:" + code + message);
                        // isCallShow from the base class decides whether the error counts as a
                        // show failure (2600) or a load failure (1800).
                        if (isCallShow) {
                            callShowFailedEvent(2600, code + " " + message);
                        } else {
                            callLoadFailedEvent(1800, code + " " + message);
                        }
                    }

                    @Override
                    public void onAdReady() {
                        LogUtil.d(TAG, "onAdReady: ");
                        callAdEvent(4);
                    }

                    @Override
                    public void onAdClick() {
                        LogUtil.d(TAG, "onAdClick: ");
                        callAdEvent(8);
                    }

                    @Override
                    public void onAdClose() {
                        // Only this callback moves the status code, and it sets it to finished.
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
                        LogUtil.i(TAG, "onAdClose");
                        if (isReward) {
                            callReward(isReward);
                        }
                        // The flag is cleared after delivery so that a later close cannot grant
                        // the same reward twice.
                        isReward = false;
                        callAdEvent(16);
                        callAdEvent(8193);
                    }

                    @Override
                    public void onAdVideoCompletion() {
                        LogUtil.d(TAG, "onAdVideoCompletion: ");
                        isReward = true;
                    }
                });
                ad.loadAd();
            }
        });
    }

    @Override
    public void show() {
        // The reward flag is cleared before each show. 4100 is reported on the UI thread just
        // before showAd; without a preloaded ad the show fails with 2006.
        isReward = false;
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a null check guards the show. A non-null ad is shown even if its load has
                // not yet succeeded.
                if (ad == null) {
                    callShowFailedEvent(2006, "call show but ad are nor ready");
                    return;
                }
                report(4100);
                ad.showAd();
            }
        });
    }


    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        // Unlike the Mobvista manager, this one is created with the current context.
        return new QYSSDKManager(getContext());
    }

    @Override
    public String getPlatformVersion() {
        return "3.1.8";
    }

    @Override
    public String getThirdPartyName() {
        return "QYS";
    }

	@Override
	public boolean isSDKInclude(){
		return true;
	}
}
