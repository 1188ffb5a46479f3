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
        BasePlatform platform = takeCached();
        if (platform == null) {
            mCallback.onShowFailed(2006, "call show but ad are nor ready");
            return;
        }
        ((BaseInsertPlatform) platform).show();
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
        if (event == 4) {
            mCallback.onShow();
        } else if (event == 8) {
            mCallback.onClick();
        } else if (event == 16) {
            free(platform);
            mCallback.onClose();
        }
    }

    @Override
    void onShowFailed(BasePlatform platform, int code, String msg, Object data) {
        free(platform);
        mCallback.onShowFailed(code, msg);
    }
}
