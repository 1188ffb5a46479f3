/*
 * Sets up, once at class initialization, a table from six ad type strings to lists of channel
 * entries, each holding a channel key and a fully qualified class name. injectTo copies the list
 * for one ad type into a caller's map as key to class name, and getCheckerClassName returns a
 * constant unrelated to the table.
 */
package com.valretix.factory;

import com.valretix.plugins.bean.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: Mobvista渠道工厂
 *
 * key: 广告类型
 * value: 渠道版本和对应的类全路径
 *
 * Video:
 *      Mobvista: com.valretix.room_mobvista.platform.video.MintegralVideo
 * Banner:
 *      Mobvista: com.valretix.room_mobvista.platform.banner.MintegralBannerAdapter
 * Splash:
 *      Mobvista: com.valretix.room_mobvista.platform.splash.MTGSplash
 * Interstitial:
 *      Mobvista: com.valretix.room_mobvista.platform.interstitial.MintegralInterstitial
 *      Mobvista_CY: com.valretix.room_mobvista.platform.interstitial.Mintegral_CYInterstitial
 *      Mobvista-CY: com.valretix.room_mobvista.platform.interstitial.MintegralVideoInterstitial
 * Template:
 *      Mobvista: com.valretix.room_mobvista.platform.nativead.ExpressMintegralNativeAdAdapter
 * Feed:
 *      Mobvista: com.valretix.room_mobvista.platform.feed.MTGFeedAdAdapter
 */
public class MobvistaChannelFactory {

    /**
     * Raw map whose values are all ArrayList of ChannelInfo; only the static block writes it.
     */
    private static final Map sPlatform;

    static {
        sPlatform = new HashMap();

        List<ChannelInfo> videoList = new ArrayList<>();
        videoList.add(new ChannelInfo("Mobvista",
                "com.valretix.room_mobvista.platform.video.MintegralVideo"));
        sPlatform.put("Video", videoList);

        List<ChannelInfo> bannerList = new ArrayList<>();
        bannerList.add(new ChannelInfo("Mobvista",
                "com.valretix.room_mobvista.platform.banner.MintegralBannerAdapter"));
        sPlatform.put("Banner", bannerList);

        List<ChannelInfo> splashList = new ArrayList<>();
        splashList.add(new ChannelInfo("Mobvista",
                "com.valretix.room_mobvista.platform.splash.MTGSplash"));
        sPlatform.put("Splash", splashList);

        // Three interstitial keys; two differ only by underscore versus hyphen yet map to
        // different classes, so the exact key spelling decides which class a caller gets.
        List<ChannelInfo> interstitialList = new ArrayList<>();
        interstitialList.add(new ChannelInfo("Mobvista",
                "com.valretix.room_mobvista.platform.interstitial.MintegralInterstitial"));
        interstitialList.add(new ChannelInfo("Mobvista_CY",
                "com.valretix.room_mobvista.platform.interstitial.Mintegral_CYInterstitial"));
        interstitialList.add(new ChannelInfo("Mobvista-CY",
                "com.valretix.room_mobvista.platform.interstitial.MintegralVideoInterstitial"));
        sPlatform.put("Interstitial", interstitialList);

        List<ChannelInfo> templateList = new ArrayList<>();
        templateList.add(new ChannelInfo("Mobvista",
                "com.valretix.room_mobvista.platform.nativead.ExpressMintegralNativeAdAdapter"));
        sPlatform.put("Template", templateList);

        List<ChannelInfo> feedList = new ArrayList<>();
        feedList.add(new ChannelInfo("Mobvista",
                "com.valretix.room_mobvista.platform.feed.MTGFeedAdAdapter"));
        sPlatform.put("Feed", feedList);
    }

    public static void injectTo(String adType, Map injectTo) {
        // A null target map is checked before any lookup, so a null ad type together with a null
        // map also returns quietly.
        if (injectTo == null) {
            return;
        }

        // Holds because every stored value is an ArrayList; a type absent from the table, such as
        // NativeV2, gives null.
        List<ChannelInfo> channels = (ArrayList<ChannelInfo>) sPlatform.get(adType);
        if (channels == null) {
            return;
        }

        // Each put replaces any value already in the target under the same key; Interstitial adds
        // three entries, Feed adds one.
        for (ChannelInfo channel : channels) {
            injectTo.put(channel.getKey(), channel.getQualifiedClassName());
        }

    }

    public static String getCheckerClassName() {
        return "com.valretix.room_mobvista.check.MobvistaChecker";
    }
}
