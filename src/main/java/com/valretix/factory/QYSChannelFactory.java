/*
 * Fills, once at class initialization, a table from five ad type strings to single-entry lists,
 * each holding one channel key and a fully qualified class name. injectTo copies the entry for the
 * requested type into a caller's map, and getCheckerClassName returns a constant not drawn from
 * the table.
 */
package com.valretix.factory;

import com.valretix.plugins.bean.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: QYS渠道工厂
 *
 * Video:
 *      QYS: com.valretix.room_qys.platfom.video.QYSVideo
 * Banner:
 *      QYS: com.valretix.room_qys.platfom.banner.QYSBanner
 * Splash:
 *      QYS: com.valretix.room_qys.platfom.splash.QYSSplash
 * Interstitial:
 *      QYS: com.valretix.room_qys.platfom.interstitial.QYSInterstitial
 * Template:
 *      QYS: com.valretix.room_qys.platfom.template.QYSExpress
 *
 */
public class QYSChannelFactory {
    /**
     * Raw map of ad type to ArrayList of ChannelInfo, written only in the static block.
     */
    private static final Map sPlatform;

    static {
        sPlatform = new HashMap();
        List<ChannelInfo> videoList = new ArrayList<>();
        videoList.add(new ChannelInfo("QYS",
                "com.valretix.room_qys.platfom.video.QYSVideo"));
        sPlatform.put("Video", videoList);

        List<ChannelInfo> bannerList = new ArrayList<>();
        bannerList.add(new ChannelInfo("QYS",
                "com.valretix.room_qys.platfom.banner.QYSBanner"));
        sPlatform.put("Banner", bannerList);

        List<ChannelInfo> splashList = new ArrayList<>();
        splashList.add(new ChannelInfo("QYS",
                "com.valretix.room_qys.platfom.splash.QYSSplash"));
        sPlatform.put("Splash", splashList);

        List<ChannelInfo> interstitialList = new ArrayList<>();
        interstitialList.add(new ChannelInfo("QYS",
                "com.valretix.room_qys.platfom.interstitial.QYSInterstitial"));
        sPlatform.put("Interstitial", interstitialList);

        List<ChannelInfo> templateList = new ArrayList<>();
        templateList.add(new ChannelInfo("QYS",
                "com.valretix.room_qys.platfom.template.QYSExpress"));
        sPlatform.put("Template", templateList);
    }

    /**
     * Every list holds the same single key, so any listed type puts exactly one entry under that
     * key, overwriting a value left by an earlier call for another type; Feed or NativeV2, which
     * are absent, change nothing.
     */
    public static void injectTo(String adType, Map injectTo) {
        if (injectTo == null) {
            return;
        }

        // The cast matches the ArrayList values stored above.
        List<ChannelInfo> channels = (ArrayList<ChannelInfo>) sPlatform.get(adType);
        if (channels == null) {
            return;
        }

        for (ChannelInfo channel : channels) {
            injectTo.put(channel.getKey(), channel.getQualifiedClassName());
        }

    }

    public static String getCheckerClassName() {
        return "com.valretix.room_qys.check.QYSChecker";
    }
}
