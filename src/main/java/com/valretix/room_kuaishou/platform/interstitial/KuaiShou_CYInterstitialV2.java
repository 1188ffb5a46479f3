/*
 * Requests and plays a landscape full-screen video ad from KsAdSDK as an interstitial registered
 * under the channel key "Kuaishou_CY_V2". preload() builds a KsScene from the numeric third-party
 * block id on the UI thread, and LoadProxyListener keeps the first ad the SDK returns. show()
 * checks that stored ad, attaches a ShowProxyListener that converts SDK callbacks into events, and
 * plays it. statusCode changes only to STATUS_CODE_FAILED, on a bad block id, a load error, or a
 * show with no usable ad.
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
@IChannel(key = "Kuaishou_CY_V2", type = "Interstitial")
public class KuaiShou_CYInterstitialV2 extends BaseInsertPlatform {
    private static final String TAG = "ValretixAds_KuaiShou_CY_2_Intestitial";
    /**
     * Stays null until a non-empty load result arrives; each such result replaces it with its
     * first element.
     */
    private KsFullScreenVideoAd mFullScreenVideoAd;
    /**
     * Assigned only STATUS_CODE_FAILED in this class, so getStatusCode returns either the initial
     * value or the failed one.
     */
    private int statusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload Kuaishou : " + mUniqueKey);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 第三方广告位id需为数字
                    KsScene scene = new KsScene.Builder(Long.parseLong(mThirdPartyBlockId)).build();
                    KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new LoadProxyListener());
                } catch (Exception e) {
                    LogUtil.e(TAG, "Unknown error for load ad: " + e.getMessage());
                    statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callLoadFailedEvent(4001, "failed to parse blockId ");
                }
            }
        });

    }

    @Override
    public void show() {
        LogUtil.i(TAG, "Kuaishou show: " + mThirdPartyBlockId);
        // Landscape playback is requested; the config is built on the caller's thread and used
        // inside the runnable.
        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                .showLandscape(true)
                .build();
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // statusCode plays no part here; only a non-null ad that isAdEnable() accepts is
                // shown.
                if (mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable()) {
                    // Reported before trying to show, so it is recorded even when the show then
                    // throws and reports 2700.
                    report(4100);

                    try {
                        // Set before the show call so that show's callbacks reach this listener,
                        // which keeps the block ids of this call.
                        mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new ShowProxyListener(mMediaBlockId, mThirdPartyBlockId));
                        mFullScreenVideoAd.showFullScreenVideoAd(getContext(), videoPlayConfig);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "Unknown error : " + e.getMessage());
                        callShowFailedEvent(2700, e.getMessage());
                    }
                } else {
                    LogUtil.e(TAG, "Unknown error : Kuaishou Ad is null or status code != STATUS_CODE_READY");
                    // Without a usable ad the status becomes failed and show failure 2008 is
                    // reported.
                    statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callShowFailedEvent(2008, "ad expired");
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
        return "Kuaishou_CY";
    }

    @Override
    public boolean isSDKInclude() {
        return true;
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
            // Dismissal sends event 16 without touching statusCode.
            callAdEvent(16);
        }

        @Override
        public void onVideoPlayError(int what, int extra) {
            LogUtil.d(TAG, "onVideoPlayError: "+what+" "+extra);
            // Both SDK codes go into the message separated by a space, e.g. what=3, extra=0 gives
            // "3 0".
            callShowFailedEvent(2600, what + " " + extra);
        }

        @Override
        public void onVideoPlayEnd() {
            LogUtil.d(TAG, "onVideoPlayEnd: ");
        }

        @Override
        public void onVideoPlayStart() {
            LogUtil.i(TAG, "onAdShow() thirdBlock=" + blockId + ", ourBlock=" + ourBlockId);
            callAdEvent(4);
        }

        @Override
        public void onSkippedVideo() {
            LogUtil.i(TAG, "onSkippedVideo thirdBlock=" + blockId + ", ourBlock=" + ourBlockId);
            // Skip is sent with report(64), not callAdEvent like the other callbacks in this
            // listener.
            report(64);
        }
    }


    private class LoadProxyListener implements KsLoadManager.FullScreenVideoAdListener {

        @Override
        public void onError(int code, String msg) {
            LogUtil.d(TAG, "onError:" + code + "   " + msg);
            // Setting the status first means handlers of the failure event already read the failed
            // state.
            statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            callLoadFailedEvent(1800, code + " " + msg);
        }

        @Override
        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> adList) {
            // Keeps just the first ad; a null or empty list raises failure 1002 and leaves
            // statusCode and any older stored ad unchanged.
            if (adList != null && adList.size() > 0) {
                mFullScreenVideoAd = adList.get(0);
                callAdEvent(2);
            } else {
                callLoadFailedEvent(1002, "Ad request returned," +
                        "  but ad data is empty.");
            }
        }
    }
}
