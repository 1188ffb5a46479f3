/*
 * Loads and shows one Toutiao template banner. preload gets the SDK's global ad manager on the UI
 * thread and calls loadAd. loadAd sizes the request from the slot, keeps the first ad returned and
 * wires the click, show, render and dislike listeners. show then attaches the ad's view to a
 * container and renders it. mTTAd and mStatusCode are shared by all these steps. The status moves
 * from loading to ready or failed, to finished on exposure, and back to init on destroy.
 */
package com.valretix.room_toutiao.platform.banner;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_toutiao.platform.thirdparty.ToutiaoManagerHolder;
import com.valretix.room_toutiao.platform.thirdparty.ToutiaoSDKManager;

import java.util.List;

/**
 * 穿山甲模板banner
 */
@IChannel(key = "Toutiao", type = "Banner")
public class ToutiaoBanner extends BaseBannerPlatform {

    private static final String TAG = "ValretixAds_ToutiaoBanner";

    /**
     * The one ad held, or null before the first load and after releaseAd; show and every listener
     * read it.
     */
    private TTNativeExpressAd mTTAd;
    private int mStatusCode;

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "TouTiao banner preload :" + mUniqueKey);
        // The work moves to the UI thread, so preload returns before the manager is checked or any
        // request is made.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null means the SDK failed to init.
                TTAdManager adManager = getPlatformSDKManager().getSDKController();
                if (adManager == null) {
                    LogUtil.w(TAG, "TouTiao: Ads provider init fail.");
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callLoadFailedEvent(1003, "Ads provider init fail.");
                    return;
                }
                mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
                loadAd(adManager);
            }
        });
    }

    private void loadAd(TTAdManager adManager) {
        // Example: on a screen 360 dp wide, an accepted size of 0 by -2 becomes 360 by 0 in the
        // request below; any other width or height passes through unchanged.
        float acceptedWidth = mSlot.getExpressViewAcceptedWidth();
        float acceptedHeight = mSlot.getExpressViewAcceptedHeight();
        // 宽未指定时使用屏幕宽度
        if (acceptedWidth == -1
                || acceptedWidth == 0) {
            acceptedWidth = ScreenUtil.getScreenWidthDP(getContext());
        }
        // 高为自适应时置为0
        if (acceptedHeight == -2) {
            acceptedHeight = 0;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mThirdPartyBlockId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(acceptedWidth, acceptedHeight) //期望模板广告view的size,单位dp
                .build();
        TTAdNative adNative = adManager.createAdNative(getContext());
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.w(TAG, "onError : code=" + code + ", msg=" + msg);
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                // The SDK's code and message are joined into one string, so onError(20001, "no
                // fill") fails the load with 1800 and "20001 no fill".
                callLoadFailedEvent(1800, code + " " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list fails the load with 1002 and returns before releaseAd, so
                // any ad kept from an earlier load stays held.
                if (ads == null || ads.isEmpty()) {
                    LogUtil.e(TAG, "load banner success, but ad instance list is empty");
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
                    return;
                }
                // Only one banner is held; an earlier one is freed.
                releaseAd();
                mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(new InteractionListener());
                mTTAd.setDislikeCallback(getContext(), new TTNativeExpressAd.DislikeCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        LogUtil.i(TAG, "onDislike: " + value);
                        // Only the view is detached; mTTAd and the status stay as they are.
                        removeAdView();
                        callAdEvent(16);
                    }
                });
                // Status 2 is set before event 2, so its listeners see the banner ready.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                callAdEvent(2);
            }
        });
    }

    @Override
    public void show(final ViewGroup container) {
        // This first check runs on the caller's thread and fails at once when the ad or the
        // container is missing.
        if (mTTAd == null || container == null) {
            LogUtil.w(TAG, "Toutiao banner is not ready but call show()");
            callShowFailedEvent(2006, "call show but ad are nor ready");
            return;
        }
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because releaseAd, called from destroy or a later load, can null
                // mTTAd before this task runs.
                if (mTTAd == null) {
                    callShowFailedEvent(2006, "call show but ad are nor ready");
                    return;
                }
                // The banner view leaves any earlier container, then is rendered in this one.
                removeAdView();
                // addView throws IllegalStateException for a view that still has a parent, which
                // is why the view is detached first.
                container.addView(mTTAd.getExpressAdView());
                mTTAd.render();
                // Reported as soon as render is called, without waiting for onRenderSuccess or
                // onRenderFail.
                report(4100);
            }
        });
    }

    @Override
    public void destroy() {
        LogUtil.i(TAG, "destroy :" + mUniqueKey);
        releaseAd();
        // The status returns to init after the ad is gone, whatever state it was in.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    }

    /**
     * removeAdView must run while mTTAd is still set, because it finds the view through mTTAd;
     * nulling first would leave the view in its container.
     */
    private void releaseAd() {
        if (mTTAd != null) {
            removeAdView();
            mTTAd.destroy();
            mTTAd = null;
        }
    }

    private void removeAdView() {
        View view = mTTAd == null ? null : mTTAd.getExpressAdView();
        // Does nothing when no ad is held, when the ad has no view, or when the parent is not a
        // ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public boolean isSDKInclude() {
        return ToutiaoManagerHolder.isSDKIncluded();
    }

    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
        // Returns a new manager on each call. getSDKController reads the SDK's global manager, so
        // preload works with a fresh instance.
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

    private class InteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        @Override
        public void onAdClicked(View view) {
            LogUtil.i(TAG, "onAdClicked");
            callAdEvent(8);
        }

        @Override
        public void onAdShow(View view) {
            LogUtil.i(TAG, "onAdShow");
            // Exposure moves the status to finished before event 4 is sent.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            callAdEvent(4);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            LogUtil.w(TAG, "onRenderFail: code=" + code + ", msg=" + msg);
            // A failed render detaches the view and fails the show with 2600 plus the SDK's code
            // and message; mTTAd is kept.
            removeAdView();
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            callShowFailedEvent(2600, code + " " + msg);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            LogUtil.d(TAG, "onRenderSuccess: " + width + "x" + height);
        }
    }
}
