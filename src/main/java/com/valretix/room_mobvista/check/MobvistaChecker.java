/*
 * Returns the fully qualified names of seven Mintegral SDK classes: the SDK entry point, its
 * factory, and the reward video, interstitial, interstitial video, splash and native handlers.
 * MTGAdManagerHolder.isSDKIncluded loads them in this order and stops at the first one missing.
 */
package com.valretix.room_mobvista.check;

import com.valretix.core.check.IChecker;

import java.util.Arrays;
import java.util.Collection;

/**
 * Names the Mintegral SDK classes the Mobvista adapters need; each is loaded before the SDK is
 * initialised.
 */
public class MobvistaChecker implements IChecker {

    @Override
    public Collection<String> getClassName() {
        return Arrays.asList(
                "com.mintegral.msdk.MIntegralSDK",
                "com.mintegral.msdk.out.MIntegralSDKFactory",
                "com.mintegral.msdk.out.MTGRewardVideoHandler",
                "com.mintegral.msdk.out.MTGInterstitialHandler",
                "com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler",
                "com.mintegral.msdk.out.MTGSplashHandler",
                "com.mintegral.msdk.out.MtgNativeHandler");
    }
}
