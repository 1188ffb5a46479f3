/*
 * Holds one GDT express ad view and hands it out as the express view, calling render on the SDK
 * view only the first time it is asked for; the constructor keeps the view and nothing else.
 */
package com.valretix.room_gdt.platform.nativead;

import android.view.View;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.valretix.ads.api.ExpressNativeAdData;

/**
 * One GDT express ad: wraps the SDK view the adapter got in onADLoaded.
 */
public class ExpressGDTNativeAdData extends ExpressNativeAdData {

    private final NativeExpressADView mAdView;
    /**
     * Set before render is called, so later calls return the same view without rendering again; it
     * stays false while the view is null.
     */
    private boolean mRendered;

    /**
     * The adapter passes itself twice (as the loading platform and as the listener owner); the
     * view's events reach it through its listener, so only the view is kept.
     */
    public ExpressGDTNativeAdData(ExpressGDTNativeAd platform, ExpressGDTNativeAd owner, NativeExpressADView adView) {
        mAdView = adView;
    }

    /**
     * Renders the SDK view on first use; render success, exposure, click and close come back
     * through the adapter's listener.
     */
    @Override
    public View getExpressAdView() {
        if (!mRendered && mAdView != null) {
            mRendered = true;
            mAdView.render();
        }
        // Returns null when the adapter passed no view.
        return mAdView;
    }

    @Override
    public String toString() {
        return "ExpressGDTNativeAdData{" + mAdView + "}";
    }
}
