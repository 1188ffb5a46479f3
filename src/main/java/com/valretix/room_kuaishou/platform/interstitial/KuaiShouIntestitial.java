/*
 * Loads and shows a full-screen video ad from KsAdSDK as an interstitial registered under the
 * channel key "Kuaishou". preload() turns the numeric third-party block id into a KsScene and
 * requests an ad on the UI thread. LoadProxyListener keeps the first ad returned and moves
 * statusCode, which getStatusCode reports. show() then plays that stored ad in landscape and
 * attaches a ShowProxyListener that forwards clicks, play start, skips, playback errors and
 * dismissal as events, so a load must have delivered an ad before show() can succeed.
 */
package com.valretix.room_kuaishou.platform.interstitial;

import android.os.Build;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_kuaishou.platform.thirdparty.KuaiShouSDKManager;

import java.util.List;

// 快手插屏
@IChannel(key = "Kuaishou", type = "Interstitial")
public class KuaiShouIntestitial extends BaseInsertPlatform {
    private static final String TAG = "ValretixAds_KuaiShouIntestitial";
    /**
     * Null until a load returns a non-empty list; each later non-empty load replaces it with that
     * list's first ad.
     */
    private KsFullScreenVideoAd mFullScreenVideoAd;
    /**
     * Starts at 0; 2 after a non-empty load, 3 once that ad is dismissed, 4 after a load error.
     */
    private int statusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload Kuaishou : " + mUniqueKey);
        // Both the id parse and the SDK load request run inside this runnable on the UI thread, so
        // any exception from either is caught below.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 第三方广告位id需为数字
                    KsScene scene = new KsScene.Builder(Long.parseLong(mThirdPartyBlockId)).build();
                    KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new LoadProxyListener());
                } catch (Exception e) {
                    LogUtil.e(TAG, "Unknown error for load ad: " + e.getMessage());
                    callLoadFailedEvent(1900, e.getMessage());
                }
            }
        });

    }

    @Override
    public void show() {
        LogUtil.i(TAG, "Kuaishou show: " + mUniqueKey);
        // The config is built on the calling thread and captured by the runnable below.
        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                .showLandscape(true)
                .build();
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // statusCode is not consulted; a stored ad that isAdEnable() rejects takes the
                // failure branch with code 2006.
                if (mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable()) {
                    // Sent before the show attempt, so it is recorded even when showing then
                    // throws and reports 2700.
                    report(4100);
                    try {
                        // The listener is attached before the show call so callbacks from this
                        // show reach it, and it keeps the block ids current at this moment.
                        mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new ShowProxyListener(mMediaBlockId, mThirdPartyBlockId));
                        mFullScreenVideoAd.showFullScreenVideoAd(getContext(), videoPlayConfig);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "Unknown error : " + e.getMessage());
                        callShowFailedEvent(2700, e.getMessage());
                    }
                } else {
                    LogUtil.e(TAG, "Unknown error : Kuaishou Ad is null or status code != STATUS_CODE_READY");
                    callShowFailedEvent(2006, "call show but ad are nor ready");
                }
            }
        });
    }

    @Override
    public int getStatusCode(String blockId) {
        // The blockId argument is ignored.
        return this.statusCode;
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new KuaiShouSDKManager();
    }

    @Override
    public boolean isSupported() {
        // 快手SDK兼容的Android 版本>=4.1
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

    /**
     * 插屏广告的显示监听器
     */
    private class ShowProxyListener implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {

        private String ourBlockId;

        private String blockId;

        public ShowProxyListener(String ourBlockId, String blockId) {
            this.ourBlockId = ourBlockId;
            this.blockId = blockId;
        }

        @Override
        public void onAdClicked() {
            LogUtil.d(TAG, "onAdClicked");
            callAdEvent(8);
        }

        @Override
        public void onPageDismiss() {
            LogUtil.i(TAG, "onAdClose() thirdBlock=" + blockId + ", ourBlock=" + ourBlockId);
            // After dismissal getStatusCode no longer reports ready until another non-empty load
            // succeeds.
            statusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            callAdEvent(16);
        }

        // 玩家运行异常
        @Override
        public void onVideoPlayError(int what, int extra) {
            LogUtil.d(TAG, "onVideoPlayError: " + what + " " + extra);
            // Playback errors become a show failure whose message joins the two SDK codes with a
            // space, e.g. what=1, extra=2 gives "1 2"; statusCode is left as it was.
            callShowFailedEvent(2600, what + " " + extra);
        }

        // 视频播放结束
        @Override
        public void onVideoPlayEnd() {
            LogUtil.d(TAG, "onVideoPlayEnd: ");
        }

        // 视频开始播放
        @Override
        public void onVideoPlayStart() {
            LogUtil.i(TAG, "onAdShow() thirdBlock=" + blockId + ", ourBlock=" + ourBlockId);
            callAdEvent(4);
        }

        @Override
        public void onSkippedVideo() {
            callAdEvent(64);
            LogUtil.i(TAG, "onSkippedVideo thirdBlock=" + blockId + ", ourBlock=" + ourBlockId);
        }
    }


    private class LoadProxyListener implements KsLoadManager.FullScreenVideoAdListener {

        @Override
        public void onError(int code, String msg) {
            LogUtil.d(TAG, "onError:" + code + "   " + msg);
            // The status is set before the failure event fires, so code reacting to the event
            // already sees the failed state.
            statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            callLoadFailedEvent(1800, code + " " + msg);
        }

        @Override
        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> adList) {
            // Only the first ad is kept; a null or empty list is reported as failure 1002 and
            // leaves both statusCode and any previously stored ad unchanged.
            if (adList != null && adList.size() > 0) {
                statusCode = ValretixAdsConfig.STATUS_CODE_READY;
                mFullScreenVideoAd = adList.get(0);
                callAdEvent(2);
            } else {
                LogUtil.d(TAG, "request success, but have not any ad can be use");
                callLoadFailedEvent(1002, "Ad request returned," +
                        "  but ad data is empty.");
            }
        }
    }
}
