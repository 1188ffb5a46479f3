/*
 * Loads GDT template (express) native ads through the SDK's NativeExpressAD, wraps each returned
 * view as an ExpressGDTNativeAdData, and turns SDK callbacks into framework events. loadAd builds
 * the SDK loader and its ADListener on the first call only, then requests the slot's ad count on
 * every call. Results arrive asynchronously in ADListener, which records each view-to-wrapper pair
 * in dataMap. Later render-failure, exposure, click and close callbacks then look up the wrapper
 * for the view they receive. An empty result and an SDK no-ad error both set the failed status,
 * but they report load failure with different codes (1002 and 1800).
 */
package com.valretix.room_gdt.platform.nativead;

import android.util.Log;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.openapi.MGExpressAd;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_gdt.platform.thirdparty.GDTSDKManager;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GDT express native ad.
 */
@IChannel(key = "GDT", type = "Template")
public class ExpressGDTNativeAd extends AbstractExpressNativePlatform<ExpressNativeAdData> {

    private static final String TAG = "ValretixAds_ExpressGDTNativeAd";
    private NativeExpressAD nativeExpressAD;
    /**
     * Links each SDK view to the wrapper built for it in onADLoaded, so per-view callbacks can
     * pass the matching wrapper; a view with no entry yields null.
     */
    Map<NativeExpressADView, ExpressGDTNativeAdData> dataMap = new HashMap<>();

    /**
     * Left empty; clicks and closes reach the framework through ADListener instead.
     */
    void registerInteractionListener(NativeExpressADView ad, MGExpressAd.ExpressAdInteractCallback interactCallback) {

    }

    void unregisterInteractionListener(NativeExpressADView ad) {

    }

    @Override
    public void loadAd() {
        LogUtil.i(TAG, "Start to load express native ad " + mUniqueKey);
        // Uses the slot's requested size; when the slot has none, it falls back to a fixed -1 by
        // -2 pair so the SDK ADSize below always gets values.
        AdSlot.ADSize adSize = mSlot.getAdSize();
        if (adSize == null) {
            adSize = new AdSlot.ADSize(-1, -2);
        }
        // Created once and reused, so later loadAd calls keep the first size, video options and
        // listener even if the slot's size changes.
        if (nativeExpressAD == null) {
            nativeExpressAD = new NativeExpressAD(getContext(), new ADSize(adSize.getWidth(), adSize.getHeight()),
                    mThirdPartyBlockId, getThirdPartyBlockId(), new ADListener());
            // Video settings: cover image shown, muted autoplay, detail page enabled, user
            // controls and progress bar hidden, with autoplay policy 0.
            VideoOption videoOption = new VideoOption.Builder()
                    .setNeedCoverImage(true)
                    .setAutoPlayMuted(true)
                    .setEnableDetailPage(true)
                    .setEnableUserControl(false)
                    .setNeedProgressBar(false)
                    .setAutoPlayPolicy(0)
                    .build();
            nativeExpressAD.setVideoOption(videoOption);
            nativeExpressAD.setVideoPlayPolicy(1);
        }
        // Asynchronous; the result comes back through onADLoaded or onNoAD of the listener given
        // above.
        nativeExpressAD.loadAD(mSlot.getAdCount());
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

    /**
     * Receives every SDK callback for views from this loader and maps each one to a framework
     * call.
     */
    class ADListener implements NativeExpressAD.NativeExpressADListener {

        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            // A null or empty list counts as failure: it sets the failed status and reports code
            // 1002 rather than delivering an empty list.
            if (adList == null || adList.isEmpty()) {
                LogUtil.w(TAG, "Load ads failed, method '#onADLoaded' is invoked, but no data return.");
                setStatusCode(ValretixAdsConfig.STATUS_CODE_FAILED);
                callLoadFailedEvent(1002, "Ad request returned, "
                        + " but ad data is empty.");
                return;
            }
            LogUtil.i(TAG, "Express native ads load success : " + adList);
            // One wrapper per view, kept in SDK order; the same list is stored through
            // setNativeADData and sent with event code 2.
            List res = new ArrayList<>();
            for (NativeExpressADView adView : adList) {
                ExpressGDTNativeAdData data = new ExpressGDTNativeAdData(ExpressGDTNativeAd.this, ExpressGDTNativeAd
                        .this, adView);
                res.add(data);
                // Needed so later callbacks that get only the view can find its wrapper.
                dataMap.put(adView, data);
            }
            setNativeADData(res);
            callAdEvent(2, res);
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            LogUtil.w(TAG, "Render ads failed...");
            Log.e("tag_valretix", "[ValretixExpressNativeAd] Show error : AD template rendering failed.");
            // Reports a show failure with code 2600 for the view's wrapper, which is null if the
            // view was never mapped.
            callShowFailedEvent(2600, "Render ads failed..", dataMap.get(adView));
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            LogUtil.d(TAG, "Render ads success...");
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            LogUtil.d(TAG, "Display ads success...");
            callAdEvent(4, dataMap.get(adView));
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            LogUtil.d(TAG, "Click ads success...");
            callAdEvent(8, dataMap.get(adView));
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            LogUtil.d(TAG, "Close ads success...");
            callAdEvent(16, dataMap.get(adView));
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView adView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView adView) {

        }

        /**
         * The SDK error code and message are joined with one space, so code 10 with message "busy"
         * is reported as "10 busy" under code 1800.
         */
        @Override
        public void onNoAD(AdError adError) {
            LogUtil.w(TAG, "Load ads failed, method '#onADLoaded' is invoked, but no data return.");
            setStatusCode(ValretixAdsConfig.STATUS_CODE_FAILED);
            callLoadFailedEvent(1800, adError.getErrorCode() + " "
                    + adError.getErrorMsg());
        }

    }
}
