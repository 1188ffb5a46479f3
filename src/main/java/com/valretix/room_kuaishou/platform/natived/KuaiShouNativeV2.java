/*
 * Adapts the Kuaishou SDK's native ad loading to the AbstractFixedNativePlatform contract. loadAd
 * builds a KsScene from the block id and the slot's ad count, then hands a ProxyLoadListener to
 * the SDK load manager. That listener later either wraps each returned KsNativeAd in a
 * KuaiShouNativeV2Data and publishes the list, or reports a load failure. The load manager is
 * fetched again and stored in a field on every loadAd call.
 */
package com.valretix.room_kuaishou.platform.natived;

import android.os.Build;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.nativead.AbstractFixedNativePlatform;
import com.valretix.room_kuaishou.platform.thirdparty.KuaiShouSDKManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Kuaishou native ad v2 adapter implementation.
 *
 */
public class KuaiShouNativeV2 extends AbstractFixedNativePlatform {

    private static final String TAG = "ValretixAds_KuaiShouNativeV2";

    /**
     * Fetched from KsAdSDK on each loadAd; a null value means the SDK gave no load manager, and
     * the load is reported as failure 4015.
     */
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
        // Only devices at API level 16 or above pass, so a device on level 15 gets false.
        return android.os.Build.VERSION.SDK_INT >= 16;
    }

    @Override
    public void loadAd() {
        adRequestManager = KsAdSDK.getLoadManager();
        if (adRequestManager != null) {
            // The Throwable catch also covers a block id that is not a decimal long, because
            // Long.parseLong throws NumberFormatException; any such error is reported as 1900 with
            // its message.
            try {
                KsScene scene = new KsScene.Builder(Long.parseLong(getThirdPartyBlockId()))
                        .adNum(mSlot.getAdCount())
                        .build();
                adRequestManager.loadNativeAd(scene, new ProxyLoadListener());
            } catch (Throwable e) {
                LogUtil.e(TAG, "Unknown error for load ad: " + e.getMessage());
                callLoadFailedEvent(1900, e.getMessage());
            }
        } else {
            LogUtil.w(TAG, "KuaiShou load error: 1003");
            callLoadFailedEvent(4015, "third party ad controller is null");
        }
    }

    private class ProxyLoadListener implements KsLoadManager.NativeAdListener {

        public ProxyLoadListener() {
        }

        @Override
        public void onError(int code, String message) {
            LogUtil.w(TAG, "Load ads failed, " + "ErrorCode= " + code + ", ErrorMsg= " + message);
            // The SDK code and message are joined with a space, so code 5 with message "x" is
            // reported as "5 x".
            callLoadFailedEvent(1800, code + " " + message);
        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
            if (list != null && list.size() > 0) {
                // Status 3 is set before the data and the event are published, so anything
                // reacting to the event already sees it. Note that callAdEvent receives the SDK's
                // own list, not the wrapped data objects.
                setStatusCode(3);
                List datas = new ArrayList<>(list.size());
                for (KsNativeAd nativeAd : list) {
                    datas.add(new KuaiShouNativeV2Data(KuaiShouNativeV2.this, nativeAd));
                }
                setNativeADData(datas);
                callAdEvent(2, list);
            } else {
                LogUtil.w(TAG, "Load ads failed, method '#onNativeAdLoad' is invoked, but no data return.");
                callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
            }
        }
    }
}
