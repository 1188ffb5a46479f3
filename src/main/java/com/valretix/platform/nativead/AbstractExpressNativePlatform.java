/*
 * Base for template adapters, generic over the SDK's ad type T. preload only calls loadAd, and the
 * adapter keeps its status code and loaded list here for the caller to read. The list starts empty
 * and is replaced by reference.
 */
package com.valretix.platform.nativead;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.platform.core.BasePlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the template (express) adapters: loadAd() loads; the adapter stores its data with
 * setNativeADData and sets status 2 before raising event 2. The caller gets the stored data.
 */
public abstract class AbstractExpressNativePlatform<T> extends BasePlatform {

    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private List<T> mNativeADData = new ArrayList<>();

    public abstract void loadAd();

    @Override
    public void preload() {
        loadAd();
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setNativeADData(List<T> data) {
        mNativeADData = data;
    }

    /**
     * Returns the stored list object itself, not a copy, so changes the caller makes show here.
     */
    public List<T> getNativeADData() {
        return mNativeADData;
    }

    @Override
    public String getPlatformTypeName() {
        return "Template";
    }
}
