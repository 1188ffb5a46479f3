/*
 * Wraps one interstitial block whose block id becomes a slot through slotOf. show() takes the
 * cached adapter and calls it as a BaseInsertPlatform. Each hook from the base forwards unchanged
 * to the matching InterstitialCallback method.
 */
package com.valretix.openapi;

import android.app.Activity;

import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.platform.core.BasePlatform;
import com.valretix.platform.interstitial.BaseInsertPlatform;

/**
 * Interstitial of one block: load(), then show() once isValid().
 */
public class MGInterstitialAd extends MGBaseAd {

    public interface InterstitialCallback {
        void onLoaded();

        void onLoadFailed(int code, String msg);

        void onShow();

        void onShowFailed(int code, String msg);

        void onClick();

        void onClose();
    }

    private final InterstitialCallback mCallback;

    MGInterstitialAd(Activity activity, String blockId, InterstitialCallback callback) {
        super(activity, slotOf(blockId), 2, "Interstitial");
        mCallback = callback;
    }

    /**
     * Shows the loaded interstitial; without one, onShowFailed(2006, ...).
     */
    public void show() {
        // The cast holds for an adapter of the "Interstitial" type given to the base. On null,
        // show() returns without calling any adapter.
        BasePlatform platform = takeCached();
        if (platform != null) {
            ((BaseInsertPlatform) platform).show();
        }
    }

    @Override
    void onLoaded(PlatformOwner owner, Object data) {
        // Neither the owner nor the payload is used; the app only learns that the load finished
        // and must call show() afterwards.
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
        mCallback.onClose();
    }
}
