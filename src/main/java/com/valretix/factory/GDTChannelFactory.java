/*
 * Builds, once at class initialization, a table from six ad type strings to ordered lists of
 * channel entries, each a channel key plus a fully qualified class name. injectTo writes the
 * entries for one ad type into a caller's map, key to class name, and getCheckerClassName returns
 * a constant that does not depend on the table. Several keys share one class name: in Banner and
 * in Interstitial two different keys resolve to the same class.
 */
package com.valretix.factory;

import com.valretix.plugins.bean.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: gdt工厂
 *
 * key: 广告类型
 * value: 渠道版本和对应的类全路径
 *
 * Video:
 *      GDT: com.valretix.room_gdt.platform.video.GDTVideo
 * Banner:
 *      GDT_V2: com.valretix.room_gdt.platform.banner.GDT2Banner
 *      GDT_New: com.valretix.room_gdt.platform.banner.GDT2Banner
 * Interstitial:
 *      GDT_V2: com.valretix.room_gdt.platform.interstitial.GDT2Interstitial
 *      GDT: com.valretix.room_gdt.platform.interstitial.GDT2Interstitial
 *      GDT_CY: com.valretix.room_gdt.platform.interstitial.GDT_CYInterstitial
 * Splash:
 *      GDT: com.valretix.room_gdt.platform.splash.GDTSplash
 * NativeV2:
 *      GDT: com.valretix.room_gdt.platform.nativead.FixedGDTNativeAd
 *      GDT_V2: com.valretix.room_gdt.platform.nativead.FixedGDTNativeAdV2
 * Template:
 *      GDT_V2: com.valretix.room_gdt.platform.nativead.ExpressGDTNativeAdV2
 *      GDT: com.valretix.room_gdt.platform.nativead.ExpressGDTNativeAd
 *
 */
public class GDTChannelFactory {

    /**
     * Raw map; each value is an ArrayList of ChannelInfo, filled only in the static block below.
     */
    private static final Map sPlatform;

    static {
        sPlatform = new HashMap();
        List<ChannelInfo> videoList = new ArrayList<>();
        videoList.add(new ChannelInfo("GDT",
                "com.valretix.room_gdt.platform.video.GDTVideo"));
        sPlatform.put("Video", videoList);

        List<ChannelInfo> bannerList = new ArrayList<>();
        bannerList.add(new ChannelInfo("GDT_V2",
                "com.valretix.room_gdt.platform.banner.GDT2Banner"));
        // Second banner key pointing at the same class as the one above, so injecting Banner adds
        // two map entries with equal values.
        bannerList.add(new ChannelInfo("GDT_New",
                "com.valretix.room_gdt.platform.banner.GDT2Banner"));
        sPlatform.put("Banner", bannerList);

        List<ChannelInfo> splashList = new ArrayList<>();
        splashList.add(new ChannelInfo("GDT",
                "com.valretix.room_gdt.platform.splash.GDTSplash"));
        sPlatform.put("Splash", splashList);

        List<ChannelInfo> nativeV2List = new ArrayList<>();
        nativeV2List.add(new ChannelInfo("GDT",
                "com.valretix.room_gdt.platform.nativead.FixedGDTNativeAd"));
        nativeV2List.add(new ChannelInfo("GDT_V2",
                "com.valretix.room_gdt.platform.nativead.FixedGDTNativeAdV2"));
        sPlatform.put("NativeV2", nativeV2List);

        List<ChannelInfo> interstitialList = new ArrayList<>();
        interstitialList.add(new ChannelInfo("GDT_V2",
                "com.valretix.room_gdt.platform.interstitial.GDT2Interstitial"));
        // Same interstitial class as the previous key; only the third entry in this list names a
        // different class.
        interstitialList.add(new ChannelInfo("GDT",
                "com.valretix.room_gdt.platform.interstitial.GDT2Interstitial"));
        interstitialList.add(new ChannelInfo("GDT_CY",
                "com.valretix.room_gdt.platform.interstitial.GDT_CYInterstitial"));
        sPlatform.put("Interstitial", interstitialList);

        List<ChannelInfo> templateList = new ArrayList<>();
        templateList.add(new ChannelInfo("GDT_V2",
                "com.valretix.room_gdt.platform.nativead.ExpressGDTNativeAdV2"));
        templateList.add(new ChannelInfo("GDT",
                "com.valretix.room_gdt.platform.nativead.ExpressGDTNativeAd"));
        sPlatform.put("Template", templateList);
    }

    /**
     * A null target map or an ad type with no table entry returns without change; otherwise each
     * entry is put in list order, replacing any value the target already had under that key.
     * Example: Banner adds two keys, both mapped to the same banner class name.
     */
    public static void injectTo(String adType, Map injectTo) {
        if (injectTo == null) {
            return;
        }

        // The cast matches what the static block stores; HashMap.get on null or an unknown type
        // returns null.
        List<ChannelInfo> channels = (ArrayList<ChannelInfo>) sPlatform.get(adType);
        if (channels == null) {
            return;
        }

        for (ChannelInfo channel : channels) {
            injectTo.put(channel.getKey(), channel.getQualifiedClassName());
        }

    }

    public static String getCheckerClassName() {
        return "com.valretix.room_gdt.check.GDTChecker";
    }
}
