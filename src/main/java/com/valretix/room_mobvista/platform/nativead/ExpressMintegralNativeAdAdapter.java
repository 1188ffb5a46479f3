/*
 * Adapts Mintegral native ads to AbstractExpressNativePlatform for the "Mobvista" template
 * channel. loadAd builds a single MtgNativeHandler from the split placement and unit ids, with an
 * ad_num of 3 and video settings, and then loads. The listener wraps each returned Campaign in an
 * ExpressMintegralNativeAdInstance and passes the list to setNativeADData and a base event. After
 * every load result that is not an error, it also fires an SDK-wide preload. The package-private
 * methods keep mDataMap, which maps each Campaign to its ad data so clicks report the right ad,
 * and bind or unbind views through the shared handler.
 */
package com.valretix.room_mobvista.platform.nativead;

import android.text.TextUtils;
import android.view.View;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_mobvista.platform.thirdparty.MTGSDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@IChannel(
        key = "Mobvista",
        type = "Template"
)
public class ExpressMintegralNativeAdAdapter extends AbstractExpressNativePlatform<ExpressNativeAdData> {

    private static final String TAG = "ValretixAds_" + "ExpressMintegralNativeAdAdapter";

    /**
     * Boxed as an Object so it can be stored in the Map<String, Object> properties used by both
     * loadAd and preloadNative.
     */
    private static final Object AD_NUM = Integer.valueOf(3);

    private MtgNativeHandler mtgNativeHandler;
    private MTGNativeAdListener mtgNativeAdListener;
    /**
     * Filled only through registerInteractionListener. A click on a campaign that was never
     * registered reports null data.
     */
    private HashMap<Campaign,ExpressNativeAdData> mDataMap = new HashMap<>();

    /**
     *  mintegral -业务分配的媒体id appid
     */
    private String placementId = "";

    /**
     * mintegral -业务方从控制台获取的 bannerId  ,unitID，interstitialId
     */
    private String unitId = "";

    @Override
    public boolean checkBeforePreload() {
        // Same split as the interstitial adapters: "111,222" gives placement "111" and unit "222".
        // A single id becomes the unit id.
        if (!TextUtils.isEmpty(mThirdPartyBlockId)) {
            String[] parts = mThirdPartyBlockId.split(",");
            if (parts != null && parts.length >= 2) {
                placementId = parts[0];
                unitId = parts[1];
            } else {
                placementId = "";
                unitId = mThirdPartyBlockId;
            }
        }
        return super.checkBeforePreload();
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new MTGSDKManager();
    }

    @Override
    public void loadAd() {
        LogUtil.i(TAG, "[Mintegral] Start to load express native ad: " + mUniqueKey);
        // The handler and its properties are fixed at the first loadAd. Later calls reuse them and
        // only call load again.
        if (mtgNativeHandler == null){
            // The base properties come from both ids. The keys added next set layout, ad count and
            // video size.
            Map<String, Object> properties = MtgNativeHandler.getNativeProperties(placementId, unitId);
            int layoutType = 0;
            properties.put("layout_type", layoutType);
            properties.put("ad_num", AD_NUM);
            properties.put("native_video_width", 720);
            properties.put("native_video_height", 480);
            properties.put("videoSupport", true);

            mtgNativeHandler = new MtgNativeHandler(properties, getContext());
            mtgNativeAdListener = new MTGNativeAdListener();
            mtgNativeHandler.setAdListener(mtgNativeAdListener);
        }

        mtgNativeHandler.load();

    }

    /**
     * Uses only the unit id and the same layout and video settings as loadAd. The request goes
     * through the global SDK object rather than the handler.
     */
    private void preloadNative() {
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, Object> properties = new HashMap<>();
        int layoutType = 0;
        properties.put("layout_type", layoutType);
        properties.put("unit_id", unitId);
        properties.put("ad_num", AD_NUM);
        properties.put("native_video_width", 720);
        properties.put("native_video_height", 480);
        properties.put("videoSupport", true);
        sdk.preload(properties);
    }

    private class MTGNativeAdListener implements NativeListener.NativeAdListener{

        @Override
        public void onAdLoaded(List<Campaign> campaigns, int template) {
            // Example: three campaigns produce three ad instances, which are stored and sent with
            // event 2. A null or empty list instead reports failure 1002.
            if (campaigns != null && campaigns.size() > 0){
                List<ExpressNativeAdData> list = new ArrayList<>(campaigns.size());
                for (Campaign c : campaigns){
                    ExpressNativeAdData data = new ExpressMintegralNativeAdInstance(ExpressMintegralNativeAdAdapter.this, c);
                    list.add(data);
                }
                setNativeADData(list);
                callAdEvent(2, list);
            }else{
                LogUtil.e(TAG, "[Mintegral] load express native ad success, but ad instance list is empty");
                callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
            }
            // Runs after both a filled and an empty result, but not after onAdLoadError.
            preloadNative();
        }

        @Override
        public void onAdLoadError(String msg) {
            LogUtil.e(TAG, "[Mintegral] load express native ad failed, " + msg);
            // The failed status is set before the failure event, so listeners see it.
            setStatusCode(ValretixAdsConfig.STATUS_CODE_FAILED);
            callLoadFailedEvent(1800, msg);
        }

        @Override
        public void onAdClick(Campaign campaign) {
            LogUtil.d(TAG, "#onAdClick click ads success...");
            // Reports event 8 with the data registered for this campaign.
            callAdEvent(8, mDataMap.get(campaign));
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            LogUtil.d(TAG, "#onAdFramesLoaded...");
        }

        @Override
        public void onLoggingImpression(int adSourceType) {
            LogUtil.d(TAG, "#onLoggingImpression Display ads success..." + adSourceType);
        }
    }

    void registerInteractionListener(Campaign c, ExpressNativeAdData data){
        mDataMap.put(c, data);
    }

    void unregisterInteractionListener(Campaign c){
        mDataMap.remove(c);
    }

    /**
     * Returns true only when the handler exists and the SDK call does not throw. Any Throwable is
     * printed and gives false.
     */
    boolean registerView(View view, List<View> list,  Campaign c){
        try{
            if (mtgNativeHandler != null){
                mtgNativeHandler.registerView(view, list, c);
                return true;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Does nothing until loadAd has created the handler.
     */
    void unregisterView(View view, Campaign c){
        if (mtgNativeHandler != null){
            mtgNativeHandler.unregisterView(view, c);
        }
    }

    /**
     * Sends media-view clicks through the same onAdClick path, so they report event 8 with the
     * mapped data. It does nothing before the first loadAd.
     */
    void onNativeAdMediaViewClick(Campaign c){
        if (mtgNativeAdListener != null){
            mtgNativeAdListener.onAdClick(c);
        }
    }

    @Override
    public String getPlatformVersion() {
        return "10.8.1";
    }

    @Override
    public String getThirdPartyName() {
        return "Mobvista";
    }

}
