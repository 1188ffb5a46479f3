/*
 * Wraps one splash block. When the core creates an adapter, onPlatformCreated gives it the app
 * key, both block ids and the skip view. show(container) later takes the cached adapter and shows
 * it in the caller's container. Events are sorted: ticks carry the time left, skip and end free
 * the adapter and close it, and everything else goes to the base's handling. Releasing an adapter
 * calls its onDestroy.
 */
package com.valretix.openapi;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.core.ClientProperties;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.crew.pool.LoadingMonitor;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.platform.core.BasePlatform;
import com.valretix.platform.splash.BaseSplashPlatform;

/**
 * Splash of one block: load(), then show(container) once isValid(); the skip view given at
 * obtain goes with it and onTick counts down the time left.
 */
public class MGSplashAd extends MGBaseAd {

    public interface SplashCallback {
        void onLoaded();

        void onLoadFailed(int code, String msg);

        void onShow();

        void onShowFailed(int code, String msg);

        void onClick();

        /**
         * Time left in milliseconds, where the platform counts down.
         */
        void onTick(long millisUntilFinished);

        /**
         * Ended, dismissed or skipped.
         */
        void onClose();
    }

    private final SplashCallback mCallback;
    private final View mSkipView;

    /**
     * The skip view is kept as given and set on every adapter created for this block, so a null
     * skip view is passed on as null.
     */
    MGSplashAd(Activity activity, String blockId, View skipView, SplashCallback callback) {
        super(activity, slotOf(blockId), 4, "Splash");
        mSkipView = skipView;
        mCallback = callback;
    }

    /**
     * Shows the loaded splash in the container; without one, onShowFailed(2006, ...).
     */
    public void show(ViewGroup container) {
        BasePlatform platform = takeCached();
        if (platform != null) {
            ((BaseSplashPlatform) platform).show(container);
        }
    }

    @Override
    void onPlatformCreated(BasePlatform platform, Result.PlatformConfig config) {
        BaseSplashPlatform splash = (BaseSplashPlatform) platform;
        // This sets the platform app key and both block ids again, from config and mBlockId.
        // BaseSplashPlatform.init stores only those three and ignores the timeout and the two
        // flags.
        splash.init(ClientProperties.sAppKey, config.appKey, mBlockId, config.thirdPartyBlockId,
                LoadingMonitor.LOAD_TIME_OUT, true, false);
        splash.setSkipView(mSkipView);
    }

    @Override
    void onLoaded(PlatformOwner owner, Object data) {
        mCallback.onLoaded();
    }

    @Override
    void onLoadFailed(int code, String msg) {
        mCallback.onLoadFailed(code, msg);
    }

    @Override
    void onAdEvent(BasePlatform platform, int event, Object data) {
        // A tick is forwarded only with a Long payload, which callTick always gives. A 4102
        // carrying any other payload falls through to the base's handling.
        if (event == 4102 && data instanceof Long) {
            mCallback.onTick((Long) data);
        } else if (event == 16 || event == 64) {
            // Skipped and ended both close it, once.
            if (mPool.getFromTank(platform.getUniqueId()) != null) {
                free(platform);
                onClosed();
            }
        } else {
            // Other events, such as 4 and 8, go to MGBaseAd's handling.
            super.onAdEvent(platform, event, data);
        }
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

    /**
     * The cast holds for adapters this block created, which are all BaseSplashPlatform. onDestroy
     * is the IUILifecycle hook.
     */
    @Override
    void releasePlatform(BasePlatform platform) {
        ((BaseSplashPlatform) platform).onDestroy();
    }
}
