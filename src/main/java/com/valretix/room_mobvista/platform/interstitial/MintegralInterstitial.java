/*
 * Adapts the Mintegral interstitial SDK handler to the BaseInsertPlatform contract under the
 * "Mobvista" interstitial channel. checkBeforePreload splits the configured block id into a
 * placement id and a unit id. preload then creates an MTGInterstitialHandler for the unit id the
 * first time and asks it to preload, and show plays the ad; both steps run on the context's UI
 * thread. The SDK listener turns each callback into a numbered base-class event, or into a load or
 * show failure event (codes 1800 and 2600) that carries the SDK message.
 */
package com.valretix.room_mobvista.platform.interstitial;

import android.text.TextUtils;

import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_mobvista.platform.thirdparty.MTGAdManagerHolder;
import com.valretix.room_mobvista.platform.thirdparty.MTGSDKManager;

import java.util.HashMap;

@IChannel(key = "Mobvista", type = "Interstitial")
public class MintegralInterstitial extends BaseInsertPlatform {

    private static final String TAG = "ValretixAds_" + MintegralInterstitial.class.getSimpleName();

    /**
     * Nothing in this class reassigns it, so getStatusCode reports STATUS_CODE_INIT for any block
     * id.
     */
    private int statusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private MTGInterstitialHandler mInterstitialHandler = null;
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
        // Example: "111,222" gives placementId "111" and unitId "222". "222" gives placementId ""
        // and the whole string as unitId. With "a,b,c", the third part is ignored. An empty or
        // null block id leaves both fields as they were.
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
        // Parsing happens before the base check, so the base check and the later preload see the
        // split ids.
        return super.checkBeforePreload();
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload Mintegral :" + mUniqueKey);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is built only once, with the unit id current at the first preload.
                // Later preloads reuse it.
                if (mInterstitialHandler == null) {
                    initAd();
                }

                mInterstitialHandler.preload();
            }
        });
    }

    private void initAd() {
        // Initialize Interstitial Handler
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        // Only the unit id goes into the handler properties.
        mInterstitialHandler = new MTGInterstitialHandler(getContext(), properties);

        // Set Interstitial Listener
        mInterstitialHandler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess() {
                LogUtil.i(TAG, "onInterstitialLoadSuccess");
                callAdEvent(2);
            }

            @Override
            public void onInterstitialLoadFail(String msg) {
                LogUtil.i(TAG, "onInterstitialLoadFail: " + msg);
                callLoadFailedEvent(1800, msg);
            }

            @Override
            public void onInterstitialShowSuccess() {
                LogUtil.i(TAG, "onInterstitialShowSuccess");
                callAdEvent(4);
            }

            @Override
            public void onInterstitialShowFail(String msg) {
                LogUtil.i(TAG, "onInterstitialShowFail: " + msg);
                callShowFailedEvent(2600, msg);
            }

            @Override
            public void onInterstitialClosed() {
                LogUtil.i(TAG, "onInterstitialClosed");
                callAdEvent(16);
            }

            @Override
            public void onInterstitialAdClick() {
                LogUtil.i(TAG, "onInterstitialAdClick");
                callAdEvent(8);
            }
        });
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "Mintegral showAd: " + mUniqueKey);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler exists only after preload has run. Calling show before that reports
                // show failure 2006 and never reaches the SDK.
                if (mInterstitialHandler != null) {
                    // Reported before the SDK show call, so it is sent even if showing then fails.
                    report(4100);
                    mInterstitialHandler.show();
                } else {
                    callShowFailedEvent(2006, "call show but ad are nor ready");
                }
            }
        });
    }

    @Override
    public int getStatusCode(String blockId) {
        return statusCode;
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        // A new manager instance is returned on every call.
        return new MTGSDKManager();
    }

    @Override
    public boolean isSDKInclude() {
        // Whether the SDK is present is decided by MTGAdManagerHolder, not by this adapter.
        return MTGAdManagerHolder.isSDKIncluded();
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
