/*
 * Wraps one GDT reward-video ad for the host ad framework. preload builds a single RewardVideoAD
 * with a GDTListener on first use and asks it to load. show then runs showAd on the main thread,
 * after refusing ads that were already shown or are near expiry. The listener turns SDK callbacks
 * into framework events, and it sends errors to the load or show failure path using the inherited
 * isCallShow flag.
 */
package com.valretix.room_gdt.platform.video;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_gdt.platform.thirdparty.GDTSDKManager;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

@IChannel(key = "GDT", type = "Video")
public class GDTVideo extends BaseVideoPlatform {
    private static final String TAG = "ValretixAds_" + GDTVideo.class.getSimpleName();

    /**
     * Safety margin in milliseconds: isExpired treats an ad as expired this long before its real
     * expiry time.
     */
    private static final int DELTA = 1000;

    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private RewardVideoAD mRewardVideoAD;
    private GDTListener mGDTListener;

    private String mOurBlockId = "";
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload GDT " + getUniqueId());

        // A loaded ad that is still unshown and not near expiry is reused, so the ready event is
        // sent again instead of loading anew.
        if (mRewardVideoAD != null && !mRewardVideoAD.hasShown() && !isExpired()) {
            callAdEvent(2);
            return;
        }

        try {
            // The ad object and its listener are built once and kept, so later preloads only call
            // loadAD again on the same object.
            if (mRewardVideoAD == null) {
                mGDTListener = new GDTListener();
                mRewardVideoAD = new RewardVideoAD(getContext(), mThirdPartyBlockId, mGDTListener);
            }
            mRewardVideoAD.loadAD();
        } catch (Throwable e) {
            // Any throwable from construction or loading becomes a load failure with code 1900
            // instead of propagating.
            callLoadFailedEvent(1900, e.getMessage());
        }
    }

    /**
     * Returns false when no ad exists; otherwise it compares elapsedRealtime with the ad's expiry
     * minus DELTA, so an expiry of 50000 makes the ad count as expired from 49000 on.
     */
    private boolean isExpired() {
        if (mRewardVideoAD == null) {
            LogUtil.w(TAG, "rewardVideo null");
            return false;
        }
        // 距离过期时间不足 DELTA 毫秒时视为已过期
        return SystemClock.elapsedRealtime() >= mRewardVideoAD.getExpireTimestamp() - DELTA;
    }

    /**
     * 拉取到视频素材，调用显示时执行
     */
    @Override
    public void show() {
        if (mRewardVideoAD == null) {
            LogUtil.w(TAG, "call show() but not ready");
            callShowFailedAndUnlock(2006, "call show but ad are nor ready");
            return;
        }

        // The SDK show call is made on the main thread, directly when already there and otherwise
        // posted through mMainHandler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showAd();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAd();
                }
            });
        }
    }

    /**
     * The checks run in order, already shown (2007) then expiry (2008), before showAD;
     * report(4100) follows only a call that did not throw.
     */
    private void showAd() {
        if (mRewardVideoAD.hasShown()) {
            LogUtil.w(TAG, "once load but show again.");
            callShowFailedAndUnlock(2007, "repeated to show ad");
            return;
        }

        if (isExpired()) {
            LogUtil.w(TAG, "Expired ad");
            callShowFailedAndUnlock(2008, "ad expired");
            return;
        }

        try {
            mRewardVideoAD.showAD();
            report(4100);
        } catch (Throwable e) {
            LogUtil.w(TAG, "Unknown error: " + e);
            callShowFailedAndUnlock(2700, e.getMessage());
        }
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new GDTSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "4.290.1160";
    }

    @Override
    public String getThirdPartyName() {
        return "GDT";
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }

    private class GDTListener implements RewardVideoADListener {
        /**
         * Set by onReward and handed to callReward on close, then cleared so the next show starts
         * unrewarded.
         */
        private boolean isReward = false;

        @Override
        public void onADLoad() {
            LogUtil.d(TAG, "onADLoad, the cache is not complete yet");
            // Fires the ready event as soon as the material loads, before the video cache is
            // complete.
            callAdEvent(2);
        }

        @Override
        public void onVideoCached() {
            LogUtil.d(TAG, "onVideoCached");
            // 当广告视频缓存成功后，会回调此方法，表示可以进行视频展示了
        }

        @Override
        public void onADShow() {
            LogUtil.d(TAG, "onAdShow");
        }

        /**
         * Exposure sends two events in order, 4 then 8193.
         */
        @Override
        public void onADExpose() {
            // 广告界面展示的回调，即广告可见时
            callAdEvent(4);

            callAdEvent(8193);
        }

        @Override
        public void onReward() {
            LogUtil.d(TAG, "onReward()");
            isReward = true;
        }

        @Override
        public void onADClick() {
            callAdEvent(8);
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onADClose() {
            callReward(isReward);
            callAdEvent(16);
            isReward = false;
        }

        @Override
        public void onError(AdError adError) {
            // The inherited isCallShow decides between show failure 2600 and load failure 1800;
            // the detail joins code and message with no separator, so code 12 with "fail" gives
            // "12fail".
            if (isCallShow) {
                LogUtil.w(TAG, "SHOW ERROR->" + adError.getErrorCode() + " " + adError.getErrorMsg());
                callShowFailedAndUnlock(2600, adError.getErrorCode() + adError.getErrorMsg());
            } else {
                LogUtil.w(TAG, "LOAD ERROR->" + adError.getErrorCode() + " " + adError.getErrorMsg());
                callLoadFailedEvent(1800, adError.getErrorCode() + adError.getErrorMsg());
            }
        }
    }

}
