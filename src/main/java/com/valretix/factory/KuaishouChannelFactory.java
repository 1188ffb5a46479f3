/*
 * Creates, once during class initialization, a table from six ad type strings to lists of channel
 * entries, each a channel key and a fully qualified class name. A caller passes an ad type and its
 * own map to injectTo, which copies that type's entries into it as key to class name; unknown
 * types leave the map untouched. getCheckerClassName returns a constant independent of the table.
 */
package com.valretix.factory;

import com.valretix.plugins.bean.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 快手渠道工厂
 *
 * key: 广告类型
 * value: 渠道版本和对应的类全路径
 *
 * Video:
 *      Kuaishou_V2: com.valretix.room_kuaishou.platform.video.KuaiShouVideoV2
 *      Kuaishou: com.valretix.room_kuaishou.platform.video.KuaiShouVideo
 * Splash:
 *      Kuaishou: com.valretix.room_kuaishou.platform.splash.KuaiShouSplash
 * Interstitial:
 *      Kuaishou: com.valretix.room_kuaishou.platform.interstitial.KuaiShouIntestitial
 *      Kuaishou_CY_V2: com.valretix.room_kuaishou.platform.interstitial.KuaiShou_CYInterstitialV2
 *      Kuaishou_CY: com.valretix.room_kuaishou.platform.interstitial.KuaiShou_CYInterstitial
 * Template:
 *      Kuaishou: com.valretix.room_kuaishou.platform.natived.KuaiShouTemplateAd
 * NativeV2:
 *      Kuaishou: com.valretix.room_kuaishou.platform.natived.KuaiShouNativeV2
 * Feed:
 *      Kuaishou: com.valretix.room_kuaishou.platform.feed.KuaiShouFeed
 *
 */
public class KuaishouChannelFactory {
    /**
     * Raw map from ad type to ArrayList of ChannelInfo; only the static block writes to it.
     */
    private static final Map sPlatform;

    static {
        sPlatform = new HashMap();

        // Two video keys, each with its own class, so injecting Video adds two entries.
        List<ChannelInfo> videoList = new ArrayList<>();
        videoList.add(new ChannelInfo("Kuaishou_V2",
                "com.valretix.room_kuaishou.platform.video.KuaiShouVideoV2"));
        videoList.add(new ChannelInfo("Kuaishou",
                "com.valretix.room_kuaishou.platform.video.KuaiShouVideo"));
        sPlatform.put("Video", videoList);

        List<ChannelInfo> splashList = new ArrayList<>();
        splashList.add(new ChannelInfo("Kuaishou",
                "com.valretix.room_kuaishou.platform.splash.KuaiShouSplash"));
        sPlatform.put("Splash", splashList);

        // Three interstitial keys, all mapping to distinct classes; injecting Interstitial adds
        // three entries to the target map.
        List<ChannelInfo> interstitialList = new ArrayList<>();
        interstitialList.add(new ChannelInfo("Kuaishou",
                "com.valretix.room_kuaishou.platform.interstitial.KuaiShouIntestitial"));
        interstitialList.add(new ChannelInfo("Kuaishou_CY_V2",
                "com.valretix.room_kuaishou.platform.interstitial.KuaiShou_CYInterstitialV2"));
        interstitialList.add(new ChannelInfo("Kuaishou_CY",
                "com.valretix.room_kuaishou.platform.interstitial.KuaiShou_CYInterstitial"));
        sPlatform.put("Interstitial", interstitialList);

        List<ChannelInfo> templateList = new ArrayList<>();
        templateList.add(new ChannelInfo("Kuaishou",
                "com.valretix.room_kuaishou.platform.natived.KuaiShouTemplateAd"));
        sPlatform.put("Template", templateList);

        List<ChannelInfo> nativeList = new ArrayList<>();
        nativeList.add(new ChannelInfo("Kuaishou",
                "com.valretix.room_kuaishou.platform.natived.KuaiShouNativeV2"));
        sPlatform.put("NativeV2", nativeList);

        List<ChannelInfo> feedList = new ArrayList<>();
        feedList.add(new ChannelInfo("Kuaishou",
                "com.valretix.room_kuaishou.platform.feed.KuaiShouFeed"));
        sPlatform.put("Feed", feedList);
    }

    /**
     * Returns early on a null target map, then looks up the ad type; for each entry the target
     * gets put(key, class name), so an existing value under the same key is replaced.
     */
    public static void injectTo(String adType, Map injectTo) {
        if (injectTo == null) {
            return;
        }

        // The cast is sound since each stored value is an ArrayList; a type not listed, such as
        // Banner, yields null.
        List<ChannelInfo> channels = (ArrayList<ChannelInfo>) sPlatform.get(adType);
        if (channels == null) {
            return;
        }

        for (ChannelInfo channel : channels) {
            injectTo.put(channel.getKey(), channel.getQualifiedClassName());
        }

    }

    /**
     * Constant class name, returned regardless of any ad type or of the table.
     */
    public static String getCheckerClassName() {
        return "com.valretix.room_kuaishou.check.KuaiShouCheck";
    }
}
