/*
 * Base for interstitial adapters: adds a per-block status query and show() to BasePlatform. Its
 * type name "Interstitial" is the one MGInterstitialAd relies on when it casts to this class.
 */
package com.valretix.platform.interstitial;

import com.valretix.platform.core.BasePlatform;

/**
 * Base of the interstitial adapters: load with preload(), show with show().
 */
public abstract class BaseInsertPlatform extends BasePlatform {

    public abstract int getStatusCode(String blockId);

    public abstract void show();

    @Override
    public String getPlatformTypeName() {
        return "Interstitial";
    }
}
