/*
 * Loads and shows a Toutiao full-screen video ad for the Toutiao-CY interstitial channel. preload
 * posts loadAd to the UI thread; loadAd builds an AdSlot from the third-party block id and screen
 * orientation and passes the SDK a listener. On success the listener stores the ad and sets the
 * status to ready; on error it reports load failure 1800. show takes the stored ad, clears the
 * field, and displays it on the UI thread with an InteractionListener that forwards callbacks as
 * ad events. getStatusCode reads both mStatus and the stored ad, so those two fields are state
 * shared by load, show and status queries.
 */
package com.valretix.room_toutiao.platform.interstitial;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_toutiao.platform.thirdparty.ToutiaoManagerHolder;
import com.valretix.room_toutiao.platform.thirdparty.ToutiaoSDKManager;

/**
 * 穿山甲全屏广告
 */
@IChannel(key = "Toutiao-CY", type = "Interstitial")
public class ToutiaoVideoInterstitial extends BaseInsertPlatform {

    public static final String NAME = "Toutiao-CY";
    public static final String VERSION = "3.2.5.1";

    private static final String TAG = "ValretixAds_" + ToutiaoVideoInterstitial.class.getSimpleName();
    private TTAdManager mTTAdManager;
    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    /**
     * Written as ready only by the load callback; getStatusCode lowers it to 1 once show has taken
     * the ad.
     */
    private int mStatus;

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload Toutiao-CY : " + mUniqueKey);
        // preload returns before any request is made, because loading runs later on the activity's
        // UI thread.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }

    /**
     * Chooses landscape or portrait from the application context's screen, and falls back to
     * vertical when context is null. The requested image size stays 1080 by 1920 whatever the
     * orientation, and the code id is the third-party block id from the base class.
     */
    AdSlot getAdSlot(Context context) {
        int orientation;
        if (context != null) {
            orientation = ScreenUtil.isLandscape(context.getApplicationContext()) ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL;
        } else {
            orientation = TTAdConstant.VERTICAL;
        }

        return new AdSlot.Builder()
                .setCodeId(mThirdPartyBlockId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
    }

    private void loadAd() {
        // The SDK controller is cached after the first fetch, but a new TTAdNative is created on
        // every load and replaces the previous one in mTTAdNative.
        if (mTTAdManager == null) {
            mTTAdManager = getPlatformSDKManager().getSDKController();
        }
        TTAdNative adNative = mTTAdManager.createAdNative(getContext());
        mTTAdNative = adNative;
        AdSlot adSlot = getAdSlot(getContext());
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.w(TAG, "onError : code=" + code + ", msg=" + msg);
                // Code 40018 also gets a package-name mismatch log under tag_valretix. Every error is
                // still reported as 1800, with the SDK code and message appended.
                if (code == 40018) {
                    Log.e("tag_valretix", "Toutiao: The package names do not match." + msg);
                }
                callLoadFailedEvent(1800,
                        code + " " + msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                LogUtil.i(TAG, "onFullScreenVideoAdLoad");
                // The ad and ready status are stored before event 2 is raised, so a show() triggered
                // from that event finds them.
                mTTFullScreenVideoAd = ad;
                mStatus = ValretixAdsConfig.STATUS_CODE_READY;
                callAdEvent(2);
            }

            @Override
            public void onFullScreenVideoCached() {
                // Caching is only logged, because readiness was already set in
                // onFullScreenVideoAdLoad.
                LogUtil.d(TAG, "onFullScreenVideoCached");
            }

        });
    }

    @Override
    public void show() {
        // Readiness is checked on the calling thread, before anything is posted to the UI thread.
        // The ad is taken for this show, so a second show needs a new load.
        final TTFullScreenVideoAd ad = mTTFullScreenVideoAd;
        if (ad == null) {
            LogUtil.w(TAG, "Toutiao is not ready but call show()");
            // Failure 2006 is reported on the calling thread, and nothing is posted to the UI
            // thread.
            callShowFailedEvent(2006, "call show but ad are nor ready");
            return;
        }
        mTTFullScreenVideoAd = null;
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each show gets a new listener holding the media and third-party block ids for
                // its log lines; report(4100) runs after showFullScreenVideoAd returns.
                InteractionListener listener = new InteractionListener(mMediaBlockId, mThirdPartyBlockId);
                ad.setFullScreenVideoAdInteractionListener(listener);
                ad.showFullScreenVideoAd(getContext());
                report(4100);
            }
        });
    }

    @Override
    public int getStatusCode(String blockId) {
        // Example: after a load, mStatus is ready and the ad is stored, so ready is returned.
        // After show clears the ad, the same call rewrites mStatus to 1 and returns 1 until the
        // next load sets it back to ready. The blockId argument is not read.
        if (mStatus == ValretixAdsConfig.STATUS_CODE_READY && mTTFullScreenVideoAd == null) {
            mStatus = 1;
        }
        return mStatus;
    }

    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
        // Each call builds a new ToutiaoSDKManager instance.
        return new ToutiaoSDKManager();
    }

    @Override
    public boolean isSDKInclude() {
        return ToutiaoManagerHolder.isSDKIncluded();
    }

    @Override
    public String getPlatformVersion() {
        return VERSION;
    }

    @Override
    public String getThirdPartyName() {
        return NAME;
    }

    /**
     * Forwards SDK interaction callbacks as numbered ad events: show raises 4, bar click 8, close
     * 16 and skip 64, while video completion raises nothing.
     */
    private class InteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        private String ourBlockId;
        private String blockId;

        public InteractionListener(String ourBlockId, String blockId) {
            this.ourBlockId = ourBlockId;
            this.blockId = blockId;
        }

        @Override
        public void onAdShow() {
            LogUtil.i(TAG, "onAdShow() thirdBlock=" + blockId + ", ourBlock=" + ourBlockId);
            callAdEvent(4);
        }

        @Override
        public void onAdVideoBarClick() {
            LogUtil.i(TAG, "onAdVideoBarClick() thirdBlock=" + blockId + ", ourBlock=" + ourBlockId);
            callAdEvent(8);
        }

        @Override
        public void onAdClose() {
            LogUtil.i(TAG, "onAdClose() thirdBlock=" + blockId + ", ourBlock=" + ourBlockId);
            callAdEvent(16);
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onSkippedVideo() {
            LogUtil.i(TAG, "onSkippedVideo thirdBlock=" + blockId + ", ourBlock=" + ourBlockId);
            callAdEvent(64);
        }

    }

}
