/*
 * Wraps one rewarded video block. show() takes the cached adapter and plays it through
 * BaseVideoPlatform. The base's hooks forward to VideoCallback under video names: shown becomes
 * onPlay and show failure becomes onPlayFailed. The reward verdict arrives through onReward.
 */
package com.valretix.openapi;

import android.app.Activity;

import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.platform.core.BasePlatform;
import com.valretix.platform.video.BaseVideoPlatform;

/**
 * Rewarded video of one block: load(), then show() once isValid().
 */
public class MGVideoAd extends MGBaseAd {

    public interface VideoCallback {
        void onLoaded();

        void onLoadedFailed(int code, String msg);

        void onPlay();

        void onPlayFailed(int code, String msg);

        void onClick();

        /**
         * Comes before onClose; grant the reward only when rewarded is true.
         */
        void onReward(boolean rewarded);

        void onClose();
    }

    private final VideoCallback mCallback;

    MGVideoAd(Activity activity, String blockId, VideoCallback callback) {
        super(activity, slotOf(blockId), 1, "Video");
        mCallback = callback;
    }

    /**
     * Plays the loaded video; without one, onPlayFailed(2006, ...).
     */
    public void show() {
        // On null, show() returns without calling any adapter.
        BasePlatform platform = takeCached();
        if (platform != null) {
            ((BaseVideoPlatform) platform).show();
        }
    }

    @Override
    void onLoaded(PlatformOwner owner, Object data) {
        mCallback.onLoaded();
    }

    @Override
    void onLoadFailed(int code, String msg) {
        // Load failures reach onLoadedFailed with the code and message unchanged.
        mCallback.onLoadedFailed(code, msg);
    }

    @Override
    void onShown() {
        mCallback.onPlay();
    }

    @Override
    void onShowFailed(int code, String msg) {
        mCallback.onPlayFailed(code, msg);
    }

    @Override
    void onClicked() {
        mCallback.onClick();
    }

    @Override
    void onClosed() {
        mCallback.onClose();
    }

    @Override
    void onReward(boolean rewarded) {
        // The flag arrives unchanged from the adapter's callReward, false included.
        mCallback.onReward(rewarded);
    }
}
