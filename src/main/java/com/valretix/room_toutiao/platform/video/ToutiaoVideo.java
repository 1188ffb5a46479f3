/*
 * Loads and shows Toutiao rewarded video ads for the Video channel and turns SDK callbacks into
 * the base platform's events and reward result. preload looks up the app name, then on the UI
 * thread fetches the SDK controller and calls loadAd; it reports 1003 if the controller is null
 * and 1900 if loading throws. LoadListener stores the loaded ad, attaches the interaction and
 * download listeners, sets the status to ready and raises event 2. show displays the stored ad on
 * the UI thread and clears it. RewardAdInteractionListener carries the reward flag from
 * onRewardVerify to onAdClose, which passes it to callReward and then resets it.
 */
package com.valretix.room_toutiao.platform.video;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.PackageUtil;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_toutiao.platform.thirdparty.ToutiaoManagerHolder;
import com.valretix.room_toutiao.platform.thirdparty.ToutiaoSDKManager;

/**
 * 穿山甲激励视频
 */
@IChannel(key = "Toutiao", type = "Video")
public class ToutiaoVideo extends BaseVideoPlatform {
    private static final String TAG = "ValretixAds_ToutiaoVideo";

    private TTAdManager mTTAdManager;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Set to ready only by a successful load, and to failed only when the controller is null or
     * the video reports an error; load errors leave it unchanged.
     */
    private int mStatusCode;
    /**
     * Set by onRewardVerify, cleared by onSkippedVideo, and read then reset in onAdClose.
     */
    private boolean isReward = false;
    private String appName;

    /*记录当前是否下载过*/
    private volatile boolean isDownloading = false;


    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "TouTiao preload :" + mUniqueKey);
        // The app name is looked up only while appName is empty, so later preloads reuse the
        // stored value.
        if (TextUtils.isEmpty(appName)) {
            appName = PackageUtil.getAppName(getContext().getApplicationContext());
        }
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The controller is fetched again on every preload and overwrites mTTAdManager
                // before loadAd reads it.
                mTTAdManager = getPlatformSDKManager().getSDKController();
                if (mTTAdManager != null) {
                    // Any throwable from the SDK request is caught and reported as load failure
                    // 1900 with its message, which may be null.
                    try {
                        loadAd(getContext(), mThirdPartyBlockId);
                    } catch (Throwable e) {
                        LogUtil.e(TAG, "Unknown error for load ad: " + e); // NOSONAR 调用外部方法，需要进行兜底处理
                        callLoadFailedEvent(1900, e.getMessage());
                    }
                } else {
                    LogUtil.w(TAG, "TouTiao: Ads provider init fail.");
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callPreloadFailedEvent(1003,
                            "Ads provider init fail.");
                }
            }
        });

    }

    /**
     * Requests exactly one ad at a fixed 1080 by 1920 image size; each call creates a new
     * TTAdNative that replaces mTTAdNative.
     */
    private void loadAd(Activity activity, String adCodeId) {
        // 请求广告
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adCodeId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(1)
                .setUserID("user123");//user id

        mTTAdNative = mTTAdManager.createAdNative(activity);
        mTTAdNative.loadRewardVideoAd(builder.build(), new LoadListener());
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "ToutiaoVideo show-->" + mUniqueKey);

        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the UI runnable, so a missing ad fails the show with 2003 and
                // unlocks. A shown ad is let go, so a second show needs a new load.
                if (null != mTTRewardVideoAd) {
                    mTTRewardVideoAd.showRewardVideoAd(getContext());
                    mTTRewardVideoAd = null;
                    report(4100);
                } else {
                    LogUtil.e(TAG, "Return ready status, but TTRewardVideoAd is null.");
                    callShowFailedAndUnlock(2003, "data is null");
                }
            }
        });

    }

    private class RewardAdInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
        @Override
        public void onAdShow() {
            LogUtil.i(TAG, "onAdShow");
            callAdEvent(4);
            // Showing raises two events, 4 and then 8193.
            callAdEvent(8193);

        }

        //下载条点击回调
        @Override
        public void onAdVideoBarClick() {
            callAdEvent(8);

        }

        //广告关闭回调
        @Override
        public void onAdClose() {
            LogUtil.i(TAG, "onAdClose");
            // The flag goes to callReward before event 16. Example: onRewardVerify(true, ...)
            // followed by close passes true, but a skip after verification clears the flag, so
            // close passes false.
            callReward(isReward);
            callAdEvent(16);
            //关闭后重置奖励状态
            isReward = false;
        }

        //视频播放完成回调
        @Override
        public void onVideoComplete() {
            LogUtil.i(TAG, "onVideoComplete");

        }

        //视频播放出错回调
        @Override
        public void onVideoError() {
            // A playback error sets the status to failed and reports 2700 through the unlocking
            // show-failure path.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            callShowFailedAndUnlock(2700, "unknwon resson");
        }

        //奖励验证回调
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            isReward = rewardVerify;
            LogUtil.i(TAG, "onRewardVerify:" + rewardVerify + "   " + rewardAmount + "  " + rewardName);
        }

        //视频跳过
        @Override
        public void onSkippedVideo() {
            isReward = false;
        }
    }

    /**
     * 下载状态监听
     */
    private class MyAppDownloadListener implements TTAppDownloadListener {
        @Override
        public void onIdle() {
            LogUtil.v(TAG, "onIdle");
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            LogUtil.v(TAG, "onDownloadActive: " + totalBytes + ", " + currBytes + ", " + fileName + ", " + appName);
            // The toast appears at most once per loaded ad: the first progress report with more
            // than zero bytes sets isDownloading, and only the next successful load clears it.
            if (!isDownloading && currBytes > 0) {
                isDownloading = true;
                Toast.makeText(getContext().getApplicationContext(), "开始下载" + appName, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            LogUtil.v(TAG, "onDownloadPaused: " + totalBytes + ", " + currBytes + ", " + fileName + ", " + appName);

        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            LogUtil.v(TAG, "onDownloadFailed：" + totalBytes + ", " + currBytes + ", " + fileName + ", " + appName);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            LogUtil.v(TAG, "onDownloadFinished: " + totalBytes + ", " + fileName + ", " + appName);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            LogUtil.v(TAG, "onInstalled: " + fileName + ", " + appName);
        }
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public boolean isSDKInclude() {
        return ToutiaoManagerHolder.isSDKIncluded();
    }

    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
        return new ToutiaoSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "3.2.5.1";
    }

    @Override
    public String getThirdPartyName() {
        return "Toutiao";
    }

    private class LoadListener implements TTAdNative.RewardVideoAdListener {

        @Override
        public void onError(int code, String msg) {
            // Error code 40018 also logs under tag_valretix. Every SDK error becomes load failure
            // 1800 with the code and message appended, and mStatusCode is not changed.
            if (code == 40018) {
                Log.e("tag_valretix", "The package names do not match." + msg);
            }
            LogUtil.w(TAG, "onError:" + code + msg);
            callLoadFailedEvent(1800, code + " " + msg);
        }

        @Override
        public void onRewardVideoCached() {
            LogUtil.d(TAG, "onRewardVideoCached");
        }

        //视频广告加载成功回调
        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            LogUtil.d(TAG, "onRewardVideoAdLoad，not download finished.");
            // A null ad is ignored, so neither a success event nor a failure event is raised.
            if (ttRewardVideoAd != null) {
                isDownloading = false;
                mTTRewardVideoAd = ttRewardVideoAd;
                // The download bar, interaction listener and download listener are attached before
                // the status becomes ready and event 2 is raised.
                mTTRewardVideoAd.setShowDownLoadBar(true);
                //设置广告互动监听
                RewardAdInteractionListener listener = new RewardAdInteractionListener();
                mTTRewardVideoAd.setRewardAdInteractionListener(listener);
                // 设置下载监听
                mTTRewardVideoAd.setDownloadListener(new MyAppDownloadListener());
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                callAdEvent(2);
            }
        }
    }


}
