/*
 * Loads Toutiao express template native ads for the Template channel and hands them to the base
 * platform wrapped as ExpressTTNativeAdData. loadAd first adjusts the slot's accepted width and
 * height, then builds an AdSlot with the requested ad count and calls loadNativeExpressAd. A
 * non-empty result is wrapped ad by ad, stored through setNativeADData, and then announced as
 * event 2 carrying the same list. An SDK error reports 1800, and a null or empty list reports
 * 1002.
 */
package com.valretix.room_toutiao.platform.nativead;

import android.annotation.SuppressLint;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.PackageUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_toutiao.platform.thirdparty.ToutiaoSDKManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条信息流模板
 */
@IChannel(key = "Toutiao", type = "Template")
public class ExpressTTNativeAd extends AbstractExpressNativePlatform<ExpressNativeAdData> {

    private static final String TAG = "ValretixAds_ExpressTTNativeAd";

    @Override
    @SuppressLint("DefaultLocale")
    public void loadAd() {
        LogUtil.i(TAG, "[TouTiao] Start to load express native ad: " + mUniqueKey);

        float acceptedWidth = mSlot.getExpressViewAcceptedWidth();
        float acceptedHeight = mSlot.getExpressViewAcceptedHeight();
        // 宽未指定时使用屏幕宽度
        if (acceptedWidth == -1
                || acceptedWidth == 0) {
            acceptedWidth = ScreenUtil.getScreenWidthDP(getContext());
        }
        // 高为自适应时置为0
        if (acceptedHeight == -2) {
            acceptedHeight = 0;
        }

        PackageUtil.getAppName(getContext());

        // A new SDK manager and a new TTAdNative are created for every load, so no request object
        // carries over from an earlier load.
        TTAdNative adNative = getPlatformSDKManager().getSDKController().createAdNative(getContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getThirdPartyBlockId()) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(mSlot.getAdCount())
                .setExpressViewAcceptedSize(acceptedWidth, acceptedHeight) //期望模板广告view的size,单位dp
                .build();

        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            @SuppressLint("DefaultLocale")
            public void onError(int code, String msg) {
                LogUtil.e(TAG, String.format("[TouTiao] load express native ad failed, %d:%s"
                        , code
                        , msg));
                callLoadFailedEvent(1800,
                        code + " " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null && ads.size() > 0) {
                    LogUtil.d(TAG, "onNativeExpressAdLoad: " + ads.size());
                    // Each wrapper gets this platform instance and one SDK ad, in the order the
                    // SDK returned them.
                    List expressAds = new ArrayList<>(ads.size());
                    for (TTNativeExpressAd ad : ads) {
                        expressAds.add(new ExpressTTNativeAdData(ExpressTTNativeAd.this, ad));
                    }
                    // setNativeADData runs before event 2 is raised with the same list.
                    setNativeADData(expressAds);
                    callAdEvent(2, expressAds);
                } else {
                    LogUtil.e(TAG, "[TouTiao] load express native ad success, but ad instance list is empty");
                    callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
                }
            }
        });
    }

    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
        return new ToutiaoSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "3.2.5.1";
    }

    @Override
    public String getThirdPartyName() {
        return "Toutiao";
    }
}
