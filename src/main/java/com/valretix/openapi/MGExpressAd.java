/*
 * Express ads of one block, handed straight to the caller. On load the owner moves from the cache
 * into use, and the adapter's ad list goes to onLoaded. Later events carry the ad they concern as
 * data, which is passed on, or null when it is not an ExpressNativeAdData. Because the owner is in
 * use, a later load() of the block fetches again instead of reusing it, and among the shown code
 * only destroy() frees its platform.
 */
package com.valretix.openapi;

import android.app.Activity;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.platform.core.BasePlatform;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;

import java.util.List;

/**
 * Template (express) ads of one block: load() hands the loaded ads to onLoaded; the caller adds
 * each one's getExpressAdView() to its container. destroy() lets them go.
 */
public class MGExpressAd extends MGBaseAd {

    /**
     * Events of one loaded ad.
     */
    public interface ExpressAdInteractCallback {
        void onShow(ExpressNativeAdData ad);

        void onShowFailed(ExpressNativeAdData ad, int code, String msg);

        void onClick(ExpressNativeAdData ad);

        /**
         * Closed or disliked.
         */
        void onClose(ExpressNativeAdData ad);
    }

    public interface ExpressAdCallback extends ExpressAdInteractCallback {
        void onLoaded(List<ExpressNativeAdData> ads);

        void onLoadFailed(int code, String msg);
    }

    private final ExpressAdCallback mCallback;

    MGExpressAd(Activity activity, AdSlot slot, ExpressAdCallback callback) {
        // Ad type 11 picks this type's pool, and "Template" selects the adapters from each channel
        // factory.
        super(activity, slot, 11, "Template");
        mCallback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    void onLoaded(PlatformOwner owner, Object data) {
        // Moved into use at once, so this owner no longer counts as the block's cache and stays
        // held by this ad.
        use(owner);
        mCallback.onLoaded(((AbstractExpressNativePlatform<ExpressNativeAdData>) owner.getPlatform()).getNativeADData());
    }

    @Override
    void onLoadFailed(int code, String msg) {
        mCallback.onLoadFailed(code, msg);
    }

    @Override
    void onAdEvent(BasePlatform platform, int event, Object data) {
        // Data that is null or not an ExpressNativeAdData gives the caller a null ad.
        ExpressNativeAdData ad = data instanceof ExpressNativeAdData ? (ExpressNativeAdData) data : null;
        if (event == 4) {
            mCallback.onShow(ad);
        } else if (event == 8) {
            mCallback.onClick(ad);
        } else if (event == 16) {
            // Unlike the base class, a close does not free the platform; it stays held until
            // destroy().
            mCallback.onClose(ad);
        }
    }

    @Override
    void onShowFailed(BasePlatform platform, int code, String msg, Object data) {
        // A show failure likewise leaves the platform held and only reports the ad, the code and
        // the message.
        mCallback.onShowFailed(data instanceof ExpressNativeAdData ? (ExpressNativeAdData) data : null, code, msg);
    }
}
