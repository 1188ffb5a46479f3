/*
 * Adapts the Mintegral interstitial-video handler to BaseInsertPlatform under the "Mobvista-CY"
 * channel. checkBeforePreload splits the block id into placement and unit ids. preload then builds
 * an MTGInterstitialVideoHandler from both ids on the UI thread, once, and starts a load only when
 * no load is in flight. The inner MyListener clears that in-flight flag when a load ends, updates
 * mStatus on failure or display, and maps SDK callbacks to numbered base-class events. Unlike the
 * plain interstitial adapter, show calls the SDK on whatever thread invokes it.
 */
package com.valretix.room_mobvista.platform.interstitial;

import android.text.TextUtils;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_mobvista.platform.thirdparty.MTGSDKManager;

@IChannel(key = MintegralVideoInterstitial.NAME, type = "Interstitial")
public class MintegralVideoInterstitial extends BaseInsertPlatform {
    public static final String NAME = "Mobvista-CY";
    /**
     * Returned by getPlatformVersion.
     */
    public static final String VERSION = "10.8.1";
    private static final String TAG = "ValretixAds_" + MintegralVideoInterstitial.class.getSimpleName();
    private MTGInterstitialVideoHandler mInterstitialVideoHandler;
    private InterstitialAdEventListener mListener;
    /**
     * Starts as STATUS_CODE_INIT. It becomes STATUS_CODE_FAILED on a load failure, a show failure,
     * or a show with no handler. It becomes STATUS_CODE_FINISHED once the ad is displayed.
     * getStatusCode returns it for any block id.
     */
    private int mStatus = ValretixAdsConfig.STATUS_CODE_INIT;
    /**
     * 是否正在加载（预加载）中
     */
    private boolean isLoading = false;
    /**
     * mintegral -业务分配的媒体id appid
     *
     * 占位id由逗号拼接;
     * appId 和 unitId 需要解析
     *
     */
    private String placementId = "";
    /**
     * mintegral -业务方从控制台获取的  unitID，interstitialId
     */
    private String unitId = "";

    @Override
    public boolean checkBeforePreload() {
        // "111,222" splits into placement "111" and unit "222". A single id becomes the unit id
        // with an empty placement id. An empty block id changes nothing.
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
    public void preload() {
        LogUtil.i(TAG, "preload mobvista-CY :" + mUniqueKey);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both ids are captured at the first preload only. Parsing again later does not
                // change the existing handler.
                if (null == mInterstitialVideoHandler) {
                    mInterstitialVideoHandler = new MTGInterstitialVideoHandler(getContext(), placementId, unitId);
                    mInterstitialVideoHandler.setRewardVideoListener(new MyListener());
                }

                // Example: if a second preload arrives while the first load is pending, it skips
                // load(). After onVideoLoadSuccess or onVideoLoadFail clears the flag, the next
                // preload loads again.
                if (!isLoading) {
                    isLoading = true;
                    mInterstitialVideoHandler.load();
                }

            }
        });
    }

    @Override
    public void show() {
        // The handler exists only after preload has run. Without it, show reports failure 2006.
        if (null != mInterstitialVideoHandler) {
            report(4100);
            mInterstitialVideoHandler.show();
        } else {
            // Status is marked failed before the event, so listeners that query getStatusCode see
            // the failure.
            mStatus = ValretixAdsConfig.STATUS_CODE_FAILED;
            callShowFailedEvent(2006, "call show but ad are nor ready");
        }
    }

    @Override
    public int getStatusCode(String blockId) {
        return mStatus;
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new MTGSDKManager();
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
     * An inner, non-static class, so its callbacks read and write the adapter's isLoading, mStatus
     * and unitId directly.
     */
    private class MyListener implements InterstitialVideoListener {

        @Override
        public void onLoadSuccess(String id, String name) {
            // Clears the in-flight flag but sends no event. The loaded event (code 2) comes only
            // from onVideoLoadSuccess.
            isLoading = false;
            LogUtil.w(TAG, "onLoadSuccess " + mUniqueKey);
        }

        @Override
        public void onVideoLoadSuccess(String id, String name) {
            isLoading = false;
            LogUtil.w(TAG, "onVideoLoadSuccess " + "[unitId=" + unitId + "]");
            callAdEvent(2);
        }

        @Override
        public void onVideoLoadFail(String msg) {
            isLoading = false;
            mStatus = ValretixAdsConfig.STATUS_CODE_FAILED;
            LogUtil.w(TAG, "onVideoLoadFail " + "[msg=" + msg + "]");
            callLoadFailedEvent(1800, msg);
        }

        @Override
        public void onAdShow() {
            LogUtil.i(TAG, "onAdShow()");
            // Display marks the status finished before event 4 is sent.
            mStatus = ValretixAdsConfig.STATUS_CODE_FINISHED;
            callAdEvent(4);
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            LogUtil.w(TAG, "onVideoLoadSuccess " + "[isCompleteView=" + isCompleteView + "]");

            // Example: closing early (isCompleteView false) sends event 64 and then 16. A
            // completed view sends only 16.
            if (!isCompleteView) {
                callAdEvent(64);
            }

            callAdEvent(16);
        }

        @Override
        public void onShowFail(String msg) {
            // Show failures set the failed status and forward the SDK message with code 2600.
            mStatus = ValretixAdsConfig.STATUS_CODE_FAILED;
            callShowFailedEvent(2600, msg);
        }

        @Override
        public void onVideoAdClicked(String id, String name) {
            LogUtil.d(TAG, "onVideoAdClicked " + mUniqueKey);
            // Clicks are reported as event 8.
            callAdEvent(8);
        }

        @Override
        public void onAdCloseWithIVReward(boolean isComplete, int rewardAlertStatus) {

        }

        @Override
        public void onVideoComplete(String id, String name) {
            LogUtil.d(TAG, "onVideoComplete: " + id + " " + name);
        }

        @Override
        public void onEndcardShow(String id, String name) {
            LogUtil.e(TAG, "onEndcardShow: " + id + " " + name);
        }
    }
}
