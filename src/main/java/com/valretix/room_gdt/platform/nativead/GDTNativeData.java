/*
 * Wraps one GDT unified native ad so it can travel as common NativeData; the platform argument is
 * not kept, only the SDK object is.
 */
package com.valretix.room_gdt.platform.nativead;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.valretix.ads.api.NativeData;

/**
 * One GDT fixed native ad: wraps the SDK ad data, which FixedGDTNativeAd destroys and resumes
 * with the activity.
 */
public class GDTNativeData extends NativeData {

    private final NativeUnifiedADData mRealAdData;

    /**
     * @param platform the adapter that loaded the ad
     */
    public GDTNativeData(FixedGDTNativeAd platform, NativeUnifiedADData realAdData) {
        mRealAdData = realAdData;
    }

    /**
     * Returns the exact object given to the constructor, which is never replaced; it may be null.
     */
    public NativeUnifiedADData getRealAdData() {
        return mRealAdData;
    }

    @Override
    public String toString() {
        return "GDTNativeData{" + mRealAdData + "}";
    }
}
