/*
 * Wraps one Kuaishou native ad as common NativeData; only the SDK ad is kept, the adapter argument
 * is dropped, and getRealAdData returns it unchanged.
 */
package com.valretix.room_kuaishou.platform.natived;

import com.kwad.sdk.api.KsNativeAd;
import com.valretix.ads.api.NativeData;

/**
 * One Kuaishou fixed native ad, loaded by KuaiShouNativeV2.
 */
public class KuaiShouNativeV2Data extends NativeData {

    private final KsNativeAd mAd;

    public KuaiShouNativeV2Data(KuaiShouNativeV2 adapter, KsNativeAd ad) {
        mAd = ad;
    }

    /**
     * @return the SDK ad, for the caller's own layout and its registerViewForInteraction
     */
    public KsNativeAd getRealAdData() {
        return mAd;
    }
}
