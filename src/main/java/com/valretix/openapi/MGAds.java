/*
 * Single shared entry point whose obtain methods only construct a new ad on each call. Nothing is
 * cached or loaded here, so two obtains for the same block give two independent ads that still
 * share that block's entries in the pool of their ad type.
 */
package com.valretix.openapi;

import android.app.Activity;
import android.view.View;

import com.valretix.ads.api.AdSlot;

/**
 * Where the app obtains its ads: each obtain creates the ad for the caller's activity and block;
 * the app then calls load().
 */
public class MGAds {
    /**
     * Built eagerly; the private constructor leaves creator() as the only way to reach it.
     */
    private static final MGAds INSTANCE = new MGAds();

    private MGAds() {
    }

    public static MGAds creator() {
        return INSTANCE;
    }

    /**
     * Video, interstitial and splash take a bare block id, while banner, express, native and feed
     * take an AdSlot.
     */
    public MGVideoAd videoObtain(Activity activity, String blockId, MGVideoAd.VideoCallback callback) {
        return new MGVideoAd(activity, blockId, callback);
    }

    public MGInterstitialAd interstitialObtain(Activity activity, String blockId,
                                               MGInterstitialAd.InterstitialCallback callback) {
        return new MGInterstitialAd(activity, blockId, callback);
    }

    public MGBannerAd bannerObtain(Activity activity, AdSlot slot, MGBannerAd.BannerAdCallback callback) {
        return new MGBannerAd(activity, slot, callback);
    }

    /**
     * @param skipView the caller's skip button shown with the splash, or null
     */
    public MGSplashAd splashObtain(Activity activity, String blockId, View skipView,
                                   MGSplashAd.SplashCallback callback) {
        return new MGSplashAd(activity, blockId, skipView, callback);
    }

    public MGExpressAd expressObtain(Activity activity, AdSlot slot, MGExpressAd.ExpressAdCallback callback) {
        return new MGExpressAd(activity, slot, callback);
    }

    public MGNativeAd nativeObtain(Activity activity, AdSlot slot, MGNativeAd.NativeCallback callback) {
        return new MGNativeAd(activity, slot, callback);
    }

    public MGFeedAd feedObtain(Activity activity, AdSlot slot, MGFeedAd.FeedCallback callback) {
        return new MGFeedAd(activity, slot, callback);
    }
}
