/*
 * Callbacks for a reward-video ad: onAdSuccess or onAdError after loadAd, the rest while the video
 * started by showAd plays.
 */
package com.calsator.libs.open;

/**
 * 激励视频回调 of QYRewardVideoAd.
 */
public interface QYRewardVideoListener {
    /** the ad was loaded */
    void onAdSuccess();

    void onAdError(int code, String message);

    /** the video is ready in VideoActivity */
    void onAdReady();

    void onAdClick();

    void onAdClose();

    void onAdVideoCompletion();
}
