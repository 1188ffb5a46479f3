/*
 * Builds, once at class initialization, a table from seven ad type strings to ordered lists of
 * channel entries, each a channel key plus a fully qualified class name. injectTo copies one
 * type's entries into a caller's map, key to class name, leaving the map unchanged for a null map
 * or an unlisted type; getCheckerClassName returns a constant independent of the table. Keys recur
 * across types, so injecting two types into one map lets the later call replace values under
 * shared keys.
 */
package com.valretix.factory;

import com.valretix.plugins.bean.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 头条渠道工厂
 *
 * key: 广告类型
 * value: 渠道版本和对应的类全路径
 *
 * Video:
 *      Toutiao_V2: com.valretix.room_toutiao.platform.video.ToutiaoVideoV2
 *      Toutiao: com.valretix.room_toutiao.platform.video.ToutiaoVideo
 * Banner:
 *      Toutiao_V2: com.valretix.room_toutiao.platform.banner.Toutiao2Banner
 *      Toutiao: com.valretix.room_toutiao.platform.banner.ToutiaoBanner
 * Splash:
 *      Toutiao: com.valretix.room_toutiao.platform.splash.ToutiaoSplash
 * NativeV2:
 *      Toutiao: com.valretix.room_toutiao.platform.nativead.FixedToutiaoNativeAd
 * Interstitial:
 *      Toutiao: com.valretix.room_toutiao.platform.interstitial.ToutiaoInterstitial
 *      Toutiao_CY_V2: com.valretix.room_toutiao.platform.interstitial.Toutiao_CY_V2Interstitial
 *      Toutiao-CY: com.valretix.room_toutiao.platform.interstitial.ToutiaoVideoInterstitial
 *      Toutiao_YS: com.valretix.room_toutiao.platform.interstitial.Toutiao_YSInterstitial
 *      Toutiao-CY_V2: com.valretix.room_toutiao.platform.interstitial.ToutiaoVideoV2Interstitial
 *      Toutiao_V2: com.valretix.room_toutiao.platform.interstitial.Toutiao2Interstitial
 *      Toutiao_CY: com.valretix.room_toutiao.platform.interstitial.Toutiao_CYInterstitial
 * Template:
 *      Toutiao: com.valretix.room_toutiao.platform.nativead.ExpressTTNativeAd
 *      Toutiao_V2: com.valretix.room_toutiao.platform.nativead.TTDrawExpress
 * Feed:
 *      Toutiao_V2: com.valretix.room_toutiao.platform.feed.TTDrawFeed
 *      Toutiao_V3: com.valretix.room_toutiao.platform.feed.TTExpressDrawFeed
 *      Toutiao: com.valretix.room_toutiao.platform.feed.TTFeedAdAdapter
 */
public class ToutiaoChannelFactory {

    // key: 广告类型
    // value: 渠道版本和对应的类全路径
    private static final Map sPlatform;

    static {
        // Filled below and not modified afterwards; the class initializer finishes before any
        // static method reads it.
        sPlatform = new HashMap();

        // Two video keys with separate classes; injecting Video adds both.
        List<ChannelInfo> videoList = new ArrayList<>();
        videoList.add(new ChannelInfo("Toutiao_V2",
                "com.valretix.room_toutiao.platform.video.ToutiaoVideoV2"));
        videoList.add(new ChannelInfo("Toutiao",
                "com.valretix.room_toutiao.platform.video.ToutiaoVideo"));
        sPlatform.put("Video", videoList);

        // Banner pairs the _V2 key and the base key with separate classes, the same two keys as
        // Video.
        List<ChannelInfo> bannerList = new ArrayList<>();
        bannerList.add(new ChannelInfo("Toutiao_V2",
                "com.valretix.room_toutiao.platform.banner.Toutiao2Banner"));
        bannerList.add(new ChannelInfo("Toutiao",
                "com.valretix.room_toutiao.platform.banner.ToutiaoBanner"));
        sPlatform.put("Banner", bannerList);

        List<ChannelInfo> splashList = new ArrayList<>();
        splashList.add(new ChannelInfo("Toutiao",
                "com.valretix.room_toutiao.platform.splash.ToutiaoSplash"));
        sPlatform.put("Splash", splashList);

        List<ChannelInfo> nativeV2List = new ArrayList<>();
        nativeV2List.add(new ChannelInfo("Toutiao",
                "com.valretix.room_toutiao.platform.nativead.FixedToutiaoNativeAd"));
        sPlatform.put("NativeV2", nativeV2List);

        // Seven interstitial keys, each with a different class; a hyphenated key and its
        // underscored twin are distinct keys, so the exact string chosen picks the class.
        List<ChannelInfo> interstitialList = new ArrayList<>();
        interstitialList.add(new ChannelInfo("Toutiao",
                "com.valretix.room_toutiao.platform.interstitial.ToutiaoInterstitial"));
        interstitialList.add(new ChannelInfo("Toutiao_CY_V2",
                "com.valretix.room_toutiao.platform.interstitial.Toutiao_CY_V2Interstitial"));
        interstitialList.add(new ChannelInfo("Toutiao-CY",
                "com.valretix.room_toutiao.platform.interstitial.ToutiaoVideoInterstitial"));
        interstitialList.add(new ChannelInfo("Toutiao_YS",
                "com.valretix.room_toutiao.platform.interstitial.Toutiao_YSInterstitial"));
        interstitialList.add(new ChannelInfo("Toutiao-CY_V2",
                "com.valretix.room_toutiao.platform.interstitial.ToutiaoVideoV2Interstitial"));
        interstitialList.add(new ChannelInfo("Toutiao_V2",
                "com.valretix.room_toutiao.platform.interstitial.Toutiao2Interstitial"));
        interstitialList.add(new ChannelInfo("Toutiao_CY",
                "com.valretix.room_toutiao.platform.interstitial.Toutiao_CYInterstitial"));
        sPlatform.put("Interstitial", interstitialList);

        List<ChannelInfo> templateList = new ArrayList<>();
        templateList.add(new ChannelInfo("Toutiao",
                "com.valretix.room_toutiao.platform.nativead.ExpressTTNativeAd"));
        templateList.add(new ChannelInfo("Toutiao_V2",
                "com.valretix.room_toutiao.platform.nativead.TTDrawExpress"));
        sPlatform.put("Template", templateList);

        // Three feed keys, the _V3 key appearing only in this list, each with its own class.
        List<ChannelInfo> feedList = new ArrayList<>();
        feedList.add(new ChannelInfo("Toutiao_V2",
                "com.valretix.room_toutiao.platform.feed.TTDrawFeed"));
        feedList.add(new ChannelInfo("Toutiao_V3",
                "com.valretix.room_toutiao.platform.feed.TTExpressDrawFeed"));
        feedList.add(new ChannelInfo("Toutiao",
                "com.valretix.room_toutiao.platform.feed.TTFeedAdAdapter"));
        sPlatform.put("Feed", feedList);
    }

    /**
     * Example: calling with Banner and then Interstitial on the same map leaves the base key and
     * the _V2 key holding interstitial class names, because put replaces the banner values written
     * first.
     */
    public static void injectTo(String adType, Map injectTo) {
        if (injectTo == null) {
            return;
        }

        // The cast holds since each stored value is an ArrayList; null or an unlisted type gives
        // null and the method returns.
        List<ChannelInfo> channels = (ArrayList<ChannelInfo>) sPlatform.get(adType);
        if (channels == null) {
            return;
        }

        // Entries go in list order; keys within one list never repeat, so order matters only to a
        // target map that keeps insertion order.
        for (ChannelInfo channel : channels) {
            injectTo.put(channel.getKey(), channel.getQualifiedClassName());
        }

    }

    /**
     * Constant name, independent of sPlatform and of any ad type.
     */
    public static String getCheckerClassName() {
        return "com.valretix.room_toutiao.check.ToutiaoChecker";
    }
}
