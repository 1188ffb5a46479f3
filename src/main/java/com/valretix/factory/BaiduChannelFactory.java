/*
 * Keeps a fixed table, built once at class initialization, from four ad type strings to lists of
 * channel entries, each pairing a channel key with a fully qualified class name. injectTo copies
 * one type's entries into a caller's map as key to class name, and getCheckerClassName returns a
 * constant that does not read the table.
 */
package com.valretix.factory;

import com.valretix.plugins.bean.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 百度渠道工厂
 * key: 广告类型
 * value: 渠道版本和对应的类全路径
 *
 * Video:
 *      Baidu: com.valretix.room_baidu.platform.video.BaiduVideo
 * Banner:
 *      Baidu: com.valretix.room_baidu.platform.banner.BaiduBanner
 * Splash:
 *      Baidu: com.valretix.room_baidu.platform.splash.BaiduSplash
 * Feed:
 *      Baidu_V2: com.valretix.room_baidu.platform.feed.BaiduVideoFeed
 */
public class BaiduChannelFactory {
    /**
     * Raw map whose values are all ArrayList of ChannelInfo, written only by the static block.
     */
    private static final Map sPlatform;

    static {
        sPlatform = new HashMap();
        List<ChannelInfo> videoList = new ArrayList<>();
        videoList.add(new ChannelInfo("Baidu",
                "com.valretix.room_baidu.platform.video.BaiduVideo"));
        sPlatform.put("Video", videoList);

        List<ChannelInfo> bannerList = new ArrayList<>();
        bannerList.add(new ChannelInfo("Baidu",
                "com.valretix.room_baidu.platform.banner.BaiduBanner"));
        sPlatform.put("Banner", bannerList);

        List<ChannelInfo> splashList = new ArrayList<>();
        splashList.add(new ChannelInfo("Baidu",
                "com.valretix.room_baidu.platform.splash.BaiduSplash"));
        sPlatform.put("Splash", splashList);

        List<ChannelInfo> feedList = new ArrayList<>();
        feedList.add(new ChannelInfo("Baidu_V2",
                "com.valretix.room_baidu.platform.feed.BaiduVideoFeed"));
        sPlatform.put("Feed", feedList);
    }

    public static void injectTo(String adType, Map injectTo) {
        if (injectTo == null) {
            return;
        }

        // The cast holds since every stored value is an ArrayList; null or an unlisted type such
        // as Interstitial gives null here, so the target map is left unchanged.
        List<ChannelInfo> channels = (ArrayList<ChannelInfo>) sPlatform.get(adType);
        if (channels == null) {
            return;
        }

        for (ChannelInfo channel : channels) {
            injectTo.put(channel.getKey(), channel.getQualifiedClassName());
        }

    }

    public static String getCheckerClassName() {
        return "com.valretix.room_baidu.check.BaiduChecker";
    }
}
