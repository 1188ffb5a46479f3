/*
 * Feed-ad data on top of AdBean: the layout template, the media, the view size used for the
 * __WIDTH__ and __HEIGHT__ parameters, and the flags that decide how a click is handled.
 */
package com.calsator.libs.bean;

import java.util.List;

/**
 * 信息流广告数据, bound with NativeAdView.bindAd.
 */
public class FlashBean extends AdBean {
    /** 5 three pictures, 7 small picture, 8 video, else big picture */
    public int templateType;
    public String label;
    public List<String> imageUrls;
    public String videoUrl;
    public String videoCoverUrl;
    /** 视频时长, seconds */
    public int videoDuration;
    public int reportType;
    public int viewWidth;
    public int viewHeight;
    public String clickTrackUrl;
    /** Click URL is an apk download rather than a page. */
    public boolean isDownload;
    /** Platform ad: clickUrl answers the real link (see Platform.requestUrl). */
    public boolean isPlatform;

    /**
     * The first picture, or null without pictures.
     */
    public String getImageUrl() {
        // Checks for null before isEmpty, so a missing list and an empty list both give null; with
        // [a, b, c] the result is a.
        return imageUrls == null || imageUrls.isEmpty() ? null : imageUrls.get(0);
    }
}
