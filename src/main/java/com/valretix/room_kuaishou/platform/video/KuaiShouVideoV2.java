/*
 * Bridges the Kuaishou reward-video SDK to BaseVideoPlatform under channel key "Kuaishou_V2",
 * playing ads in landscape. preload() requests an ad on the UI thread, and ProxyLoadListener
 * stores the first result in curVideo or reports a load failure. show() plays curVideo only if a
 * load has succeeded and the ad is still enabled, attaching a ProxyShowListener that relays
 * playback events to the base class. The isReward flag is set by onRewardVerify and consumed and
 * reset by onPageDismiss, so the reward decision is made when the ad page closes.
 */
package com.valretix.room_kuaishou.platform.video;

import android.os.Build;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_kuaishou.platform.thirdparty.KuaiShouSDKManager;

import java.util.List;

/**
 * 视频平台 适用第三方平台快手
 *
 */
@IChannel(key = "Kuaishou_V2", type = "Video")
public class KuaiShouVideoV2 extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_KuaiShouVideo2";

    /**
     * 广告加载管理器
     */
    KsLoadManager adRequestManager;

    /**
     * 视频对象
     */
    KsRewardVideoAd curVideo;

    private String mOurBlockId = "";

    //用于判断是否需要调用onReward
    private boolean isReward = false;
    /**
     * Begins as STATUS_CODE_INIT; the only writes in this class set it to STATUS_CODE_FAILED after
     * a load or playback error, and it is never reset.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "Kuaishou preload : " + mMediaBlockId);

        // The load request is posted to the UI thread, so preload returns before the request
        // starts and results arrive later through ProxyLoadListener.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                adRequestManager = KsAdSDK.getLoadManager();
                if (adRequestManager != null) {
                    try {
                        //定义广告位对象
                        KsScene scene = new KsScene.Builder(Long.parseLong(mThirdPartyBlockId)).build();

                        //请求广告
                        adRequestManager.loadRewardVideoAd(scene, new ProxyLoadListener());
                    } catch (Throwable t) {
                        LogUtil.e(TAG, "Unknown error for load ad: " + t.getMessage());
                        // Errors thrown while building the scene or starting the request are
                        // reported as load failure 1900 with the throwable's message rather than
                        // propagated.
                        callLoadFailedEvent(1900, t.getMessage());
                    }


                } else {
                    LogUtil.w(TAG, "KuaiShow: third party ad controller is null");
                    callLoadFailedEvent(4015, "third party ad controller is null");
                }
            }
        });
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "KuaiShouVideo show-->" + mMediaBlockId);

        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // If no ad was loaded or the SDK says the ad is no longer enabled, the show fails
                // with 2008 and nothing is played.
                if (curVideo != null && curVideo.isAdEnable()) {
                    //回调广告impression
                    report(4100);
                    //设置视频交互监听器
                    curVideo.setRewardAdInteractionListener(new ProxyShowListener());
                    //设置播放配置信息
                    KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                            .videoSoundEnable(true)     //透出声音相关控制能力
                            .showLandscape(true)
                            .build();

                    //显示广告
                    curVideo.showRewardVideoAd(getContext(), videoPlayConfig);
                } else {
                    callShowFailedAndUnlock(2008, "ad expired");
                }
            }
        });
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new KuaiShouSDKManager();
    }

    @Override
    public boolean isSupported() {
        // Returns true only on API level 16 (Jelly Bean) or newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @Override
    public String getPlatformVersion() {
        return "3.3.4.2";
    }

    @Override
    public String getThirdPartyName() {
        return "Kuaishou";
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }


    /**
     * 展示监听器
     */
    private class ProxyShowListener implements KsRewardVideoAd.RewardAdInteractionListener {
        @Override
        public void onAdClicked() {
            LogUtil.d(TAG, "onAdClicked: ");
            callAdEvent(8);
        }

        @Override
        public void onPageDismiss() {
            LogUtil.i(TAG, "onAdClose");
            // Reports the reward only if onRewardVerify ran during this showing, then resets the
            // flag so the next showing is not rewarded by default.
            callReward(isReward);
            callAdEvent(16);
            isReward = false;
        }

        @Override
        public void onVideoPlayError(int what, int extra) {
            LogUtil.d(TAG, "onVideoPlayError: " + what + " " + extra);
            // Playback errors mark the adapter failed and reuse the SDK's what value as the error
            // code, with extra converted to a string as the message.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            callShowFailedAndUnlock(what, String.valueOf(extra));
        }

        @Override
        public void onVideoPlayEnd() {
            LogUtil.d(TAG, "onVideoPlayEnd: ");
        }

        @Override
        public void onVideoPlayStart() {
            LogUtil.i(TAG, "onAdShow");
            callAdEvent(4);
            callAdEvent(8193);
        }

        @Override
        public void onRewardVerify() {
            isReward = true;
            LogUtil.d(TAG, "onRewardVerify: ");
        }
    }

    /**
     * 加载监听器
     */
    private class ProxyLoadListener implements KsLoadManager.RewardVideoAdListener {

        @Override
        public void onError(int code, String msg) {
            LogUtil.w(TAG, "onError:" + code + " " + msg);
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            // Code and message are concatenated with a space, e.g. code 40003 and "no ad" give
            // "40003 no ad", reported under failure 1800.
            callLoadFailedEvent(1800, code + " " + msg);
        }

        @Override
        public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
            if (list != null && list.size() > 0) {
                // Keeps only the first ad in the list, overwriting any previously loaded one; a
                // null or empty list is reported as load failure 1002.
                curVideo = list.get(0);
                LogUtil.d(TAG, "onRewardVideoCached");
                callAdEvent(2);
            } else {
                LogUtil.d(TAG, "request success, but have not any ad can be use");
                callLoadFailedEvent(1002, "Ad request returned, "
                        + " but ad data is empty.");
            }
        }
    }
}
