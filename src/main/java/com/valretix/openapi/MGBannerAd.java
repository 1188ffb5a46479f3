/*
 * Banner ad for one block. The base class runs the load and routes events, and this class maps
 * them one to one onto BannerAdCallback. show() takes the cached platform from the pool and hands
 * the container to the banner adapter.
 */
package com.valretix.openapi;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.ads.api.AdSlot;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.platform.core.BasePlatform;

/**
 * Banner of one block: load(), then show(container) once isValid(); destroy() removes it.
 */
public class MGBannerAd extends MGBaseAd {

    public interface BannerAdCallback {
        void onLoaded();

        void onLoadFailed(int code, String msg);

        void onShow();

        void onShowFailed(int code, String msg);

        void onClick();

        void onCLose();
    }

    private final BannerAdCallback mCallback;

    MGBannerAd(Activity activity, AdSlot slot, BannerAdCallback callback) {
        // Ad type 7 picks this type's pool, and "Banner" selects the banner adapters from each
        // channel factory.
        super(activity, slot, 7, "Banner");
        mCallback = callback;
    }

    /**
     * Puts the loaded banner into the container; without one, onShowFailed(2006, ...).
     */
    public void show(ViewGroup container) {
        // takeCached marks the owner in use and reports onShowFailed itself when nothing is
        // cached, so a null result needs no further handling here.
        BasePlatform platform = takeCached();
        if (platform != null) {
            ((BaseBannerPlatform) platform).show(container);
        }
    }

    @Override
    void onLoaded(PlatformOwner owner, Object data) {
        // The owner stays cached until show(), so isValid() keeps returning true until then.
        mCallback.onLoaded();
    }

    @Override
    void onLoadFailed(int code, String msg) {
        mCallback.onLoadFailed(code, msg);
    }

    @Override
    void onShown() {
        mCallback.onShow();
    }

    @Override
    void onShowFailed(int code, String msg) {
        mCallback.onShowFailed(code, msg);
    }

    @Override
    void onClicked() {
        mCallback.onClick();
    }

    @Override
    void onClosed() {
        mCallback.onCLose();
    }

    @Override
    void releasePlatform(BasePlatform platform) {
        ((BaseBannerPlatform) platform).destroy();
    }
}
