/*
 * Adapts Kuaishou feed ads to the express native platform, registered under channel key Kuaishou
 * and type Template. loadAd turns the slot size, block id and ad count into a KsScene and starts a
 * feed load with a ProxyLoadListener. On success, each KsFeedAd is wrapped together with its
 * rendered feed view in a KuaiShouTemplateAdData. The list is then stored, the status becomes
 * ready and event 2 fires. registerInteractionListener ties a feed ad's click, show and dislike
 * callbacks to the data object they belong to, through a ProxyInteractListener.
 */
package com.valretix.room_kuaishou.platform.natived;

import android.os.Build;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.openapi.MGExpressAd;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_kuaishou.platform.thirdparty.KuaiShouSDKManager;

import java.util.ArrayList;
import java.util.List;

@IChannel(
        key = "Kuaishou",
        type = "Template")
public class KuaiShouTemplateAd extends AbstractExpressNativePlatform<ExpressNativeAdData> {

    private static final String TAG = "ValretixAds_KuaiShouTemplateAd";
    KsLoadManager adRequestManager;

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new KuaiShouSDKManager();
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

    @Override
    public boolean isSupported() {
        return android.os.Build.VERSION.SDK_INT >= 16;
    }

    @Override
    public void loadAd() {
        LogUtil.i(TAG, "Start to load express native ad: " + mUniqueKey);
        AdSlot.ADSize size = mSlot.getAdSize();
        if (size == null) {
            // if the size is not declared, default to match-parent width and wrap-content height.
            size = new AdSlot.ADSize(-1, -2);
        }
        // Fetched anew on each load; a null manager means the SDK is not ready, and the load ends
        // as failure 1003 without the status code being changed.
        adRequestManager = KsAdSDK.getLoadManager();
        if (adRequestManager != null) {
            // Long.parseLong throws for a block id that is not a decimal long. That error, or any
            // other thrown while building or starting the request, lands in the catch, which marks
            // the status failed before reporting 1900.
            try {
                KsScene scene = new KsScene.Builder(Long.parseLong(getThirdPartyBlockId()))
                        .height(size.getHeight())
                        .width(size.getWidth())
                        .adNum(mSlot.getAdCount())
                        .build();
                adRequestManager.loadFeedAd(scene, new ProxyLoadListener());
            } catch (Throwable e) {
                LogUtil.e(TAG, "Unknown error for load ad: " + e.getMessage());
                setStatusCode(ValretixAdsConfig.STATUS_CODE_FAILED);
                callLoadFailedEvent(1900, e.getMessage());
            }
        } else {
            LogUtil.w(TAG, "KuaiShow: Ads provider init fail.");
            callLoadFailedEvent(1003, "Ads provider init fail.");
        }
    }

    /**
     * Each call makes a new ProxyInteractListener bound to data, so events from this ad are
     * reported with the matching data object rather than a shared one.
     */
    void registerInteractionListener(ExpressNativeAdData data, final KsFeedAd ad, MGExpressAd.ExpressAdInteractCallback callback) {
        ProxyInteractListener interactListener = new ProxyInteractListener();
        interactListener.setData(data);
        ad.setAdInteractionListener(interactListener);
    }

    private class ProxyLoadListener implements KsLoadManager.FeedAdListener {

        ProxyLoadListener() {
        }

        @Override
        public void onError(int code, String message) {
            LogUtil.w(TAG, "Load ads failed");
            // The SDK code and message are joined with a space into the failure message, so code 5
            // with message "x" gives "5 x".
            callLoadFailedEvent(1800, code + " " + message);
        }

        @Override
        public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
            // This check comes first because building the data calls getFeedView with the context.
            // A context that is no longer valid ends the load as 4004 before any ad is wrapped.
            if (!isContextValid()) {
                LogUtil.w(TAG, "Load ads failed, the activity is destroy");
                setStatusCode(ValretixAdsConfig.STATUS_CODE_FAILED);
                callLoadFailedEvent(4004, "Activity is null of destroy");
                return;
            }
            // A null or empty list counts as failure 1005, not as a success with no data.
            if (list == null || list.isEmpty()) {
                LogUtil.w(TAG, "Load ads failed, method '#onADLoaded' is invoked, but no data return.");
                setStatusCode(ValretixAdsConfig.STATUS_CODE_FAILED);
                callLoadFailedEvent(1005, "load third party ad return null");
                return;
            }
            LogUtil.i(TAG, "Express native ads load success : " + list);
            List<ExpressNativeAdData> datas = new ArrayList<>();
            for (KsFeedAd feedAd : list) {
                // Sound is turned on for every ad before its view is built.
                feedAd.setVideoSoundEnable(true);
                // getFeedView is called once per ad here, so each data object holds the view
                // created at load time.
                datas.add(new KuaiShouTemplateAdData(getContext(), KuaiShouTemplateAd.this, feedAd, feedAd.getFeedView(getContext())));
            }
            setNativeADData(datas);
            // The status turns ready only after the data is stored. The event carries the wrapped
            // list rather than the SDK's list.
            setStatusCode(ValretixAdsConfig.STATUS_CODE_READY);
            callAdEvent(2, datas);
        }
    }

    private class ProxyInteractListener implements KsFeedAd.AdInteractionListener {
        /**
         * Null until setData runs; registerInteractionListener sets it before attaching the
         * listener to the ad, so callbacks report the bound data.
         */
        private ExpressNativeAdData mData;

        private void setData(ExpressNativeAdData data) {
            mData = data;
        }

        /**
         * Clicks, shows and dislikes are forwarded as events 8, 4 and 16, each carrying the bound
         * data.
         */
        @Override
        public void onAdClicked() {
            LogUtil.d(TAG, "Click ads success...");
            callAdEvent(8, mData);
        }

        @Override
        public void onAdShow() {
            LogUtil.d(TAG, "Display ads success...");
            callAdEvent(4, mData);
        }

        @Override
        public void onDislikeClicked() {
            LogUtil.d(TAG, "onDislikeClicked()");
            callAdEvent(16, mData);
        }
    }
}
