/*
 * Callbacks a host app implements to follow one feed ad through rendering, readiness, click and
 * close.
 */
package com.calsator.libs.open;

import com.calsator.libs.widget.NativeAdView;

/**
 * 信息流广告回调 of NativeAdView.bindAd.
 */
public interface QYNativeListener {
    void onRenderSuccess(NativeAdView view);

    void onRenderFail(int code, String message);

    void onAdReady();

    void onAdClick();

    void onAdClose();
}
