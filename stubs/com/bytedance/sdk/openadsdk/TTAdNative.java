/*
 * Only these three loads exist here; Pangle's TTAdNative also loads splash, feed and other kinds.
 */
package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * Stand-in for the Toutiao (Pangle) ad SDK's TTAdNative, written for this project from its
 * callers; not the vendor's code. Each load answers later, on the main looper, through its listener:
 * one ad per requested count for a non-empty code id, onError for an empty one.
 */
public interface TTAdNative {

    void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener);

    void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);

    interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    interface NativeExpressAdListener {
        void onError(int code, String msg);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }
}
