/*
 * Loads GDT unified native ads, wraps each one as GDTNativeData, and ties the SDK ad objects to
 * the host screen's lifecycle. loadAd creates a single NativeUnifiedAD with an inline listener on
 * the first call, then requests the slot's ad count on every call. On success, the wrappers are
 * stored through setNativeADData, added to mShowingAdData, and reported with event code 2.
 * onResume resumes, and onDestroy destroys, the NativeUnifiedADData behind each tracked wrapper.
 * onDestroy then empties the list.
 */
package com.valretix.room_gdt.platform.nativead;

import com.valretix.ads.api.NativeData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.core.IUILifecycle;
import com.valretix.platform.nativead.AbstractFixedNativePlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_gdt.platform.thirdparty.GDTSDKManager;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed ad.
 */
@IChannel(key = "GDT", type = "NativeV2")
public class FixedGDTNativeAd extends AbstractFixedNativePlatform implements IUILifecycle {

    private static final String TAG = "ValretixAds_" + FixedGDTNativeAd.class.getSimpleName();
    private NativeUnifiedAD mNativeUnifiedAD;
    /**
     * Collects wrappers from every successful load until onDestroy clears it; it is final because
     * it also serves as the lock for the load callback and onDestroy.
     */
    private final List<NativeData> mShowingAdData = new ArrayList<>();

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new GDTSDKManager();
    }

    @Override
    public void loadAd() {
        LogUtil.d(TAG, "Start to load gdt fixed native ad: " + mUniqueKey);
        LogUtil.i(TAG, "Current thread is " + Thread.currentThread());
        // The SDK loader and its listener are built once, so every later load reports through the
        // same callbacks.
        if (mNativeUnifiedAD == null) {
            mNativeUnifiedAD = new NativeUnifiedAD(getContext(), getThirdPartyBlockId(), new
                    NativeADUnifiedListener() {

                @Override
                public void onADLoaded(List<NativeUnifiedADData> adList) {
                    if (adList != null && adList.size() > 0) {
                        LogUtil.d(TAG, "Load ads success, total number of ads is " + adList
                                .size());
                        setStatusCode(ValretixAdsConfig.STATUS_CODE_READY);
                        setStatusCode(3);
                        // Sized to the result count; each SDK ad becomes one GDTNativeData bound
                        // to this platform.
                        List<NativeData> list = new ArrayList<>(adList.size());
                        for (NativeUnifiedADData unifiedADData : adList) {
                            list.add(new GDTNativeData(FixedGDTNativeAd.this, unifiedADData));
                        }
                        setNativeADData(list);
                        // Takes the same lock as onDestroy, so appending new wrappers cannot
                        // overlap a destroy-and-clear pass.
                        synchronized (mShowingAdData) {
                            mShowingAdData.addAll(list);
                        }
                        callAdEvent(2, list);
                    } else {
                        LogUtil.w(TAG, "Load ads failed, method '#onADLoaded' is invoked, but no data return.");
                        // An empty or null list reports load failure with code 1002 and leaves the
                        // status unchanged.
                        callLoadFailedEvent(1002, "Ad request returned, "
                                + " but ad data is empty.");
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    LogUtil.w(TAG, "Load ads failed, ErrorCode= " + adError.getErrorCode() + ", ErrorMsg= " + adError.getErrorMsg());
                    // Joins the SDK error code and message with a space, for example code 10 and
                    // message "busy" become "10 busy".
                    callLoadFailedEvent(1800, adError.getErrorCode() + " "
                            + adError.getErrorMsg());
                }
            });
        }
        // Each call asks for mSlot.getAdCount() ads; the outcome arrives asynchronously in the
        // listener above.
        mNativeUnifiedAD.loadData(mSlot.getAdCount());
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "The current activity is on destroy, please destroy ad data.");
        synchronized (mShowingAdData) {
            if (mShowingAdData.size() > 0) {
                for (NativeData data : mShowingAdData) {
                    // Entries that are not GDTNativeData, or whose SDK data is null, are skipped.
                    if (data instanceof GDTNativeData) {
                        NativeUnifiedADData nativeUnifiedADData = ((GDTNativeData) data).getRealAdData();
                        if (nativeUnifiedADData != null) {
                            nativeUnifiedADData.destroy();
                        }
                    }
                }
                // Clearing after destroying keeps a later onResume or onDestroy from touching SDK
                // objects that were already destroyed.
                mShowingAdData.clear();
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "The current activity is on resumed, please resume ad data.");
        // Resumes the SDK object behind each tracked wrapper, skipping non-GDT entries and null
        // data in the same way as onDestroy.
        if (mShowingAdData.size() > 0) {
            for (NativeData data : mShowingAdData) {
                if (data instanceof GDTNativeData) {
                    NativeUnifiedADData nativeUnifiedADData = ((GDTNativeData) data).getRealAdData();
                    if (nativeUnifiedADData != null) {
                        nativeUnifiedADData.resume();
                    }
                }
            }
        }
    }

    @Override
    public String getPlatformVersion() {
        return "4.290.1160";
    }

    @Override
    public String getThirdPartyName() {
        return "GDT";
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
