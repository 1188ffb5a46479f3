/*
 * Wraps one Toutiao template ad as the shared express native type. The first getExpressAdView sets
 * listeners that forward to the adapter, together with this data: click as 8, show as 4, render
 * failure as 2600 with the SDK code and message, and dislike as 16. It then renders the ad. Every
 * call returns the SDK's view.
 */
package com.valretix.room_toutiao.platform.nativead;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valretix.ads.api.ExpressNativeAdData;

/**
 * 头条模板广告数据
 */
public class ExpressTTNativeAdData extends ExpressNativeAdData {

    private final ExpressTTNativeAd mAdapter;
    private final TTNativeExpressAd mAd;
    /**
     * Guards the one-time listener setup and render; it is set first, so repeat calls only return
     * the view.
     */
    private boolean mRendered;

    public ExpressTTNativeAdData(ExpressTTNativeAd adapter, TTNativeExpressAd ad) {
        mAdapter = adapter;
        mAd = ad;
    }

    /**
     * Renders the SDK ad on first use; its show, click and close reach the adapter with this data.
     */
    @Override
    public View getExpressAdView() {
        if (!mRendered) {
            mRendered = true;
            mAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view) {
                    mAdapter.callAdEvent(8, ExpressTTNativeAdData.this);
                }

                @Override
                public void onAdShow(View view) {
                    mAdapter.callAdEvent(4, ExpressTTNativeAdData.this);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    mAdapter.callShowFailedEvent(2600, code + " " + msg, ExpressTTNativeAdData.this);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                }
            });
            mAd.setDislikeCallback(mAdapter.getContext(), new TTNativeExpressAd.DislikeCallback() {
                @Override
                public void onSelected(int position, String value) {
                    mAdapter.callAdEvent(16, ExpressTTNativeAdData.this);
                }
            });
            // Render is called only after both listeners are in place, so a render failure reaches
            // onRenderFail and is forwarded.
            mAd.render();
        }
        return mAd.getExpressAdView();
    }
}
