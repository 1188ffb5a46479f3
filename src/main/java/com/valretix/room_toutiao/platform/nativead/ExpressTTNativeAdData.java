package com.valretix.room_toutiao.platform.nativead;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valretix.ads.api.ExpressNativeAdData;

/**
 * 头条模板广告数据
 */
public class ExpressTTNativeAdData extends ExpressNativeAdData {

    private final TTNativeExpressAd mAd;

    public ExpressTTNativeAdData(ExpressTTNativeAd adapter, TTNativeExpressAd ad) {
        mAd = ad;
    }

    @Override
    public View getExpressAdView() {
        return mAd.getExpressAdView();
    }
}
