/*
 * Reward-video ad data: the creative and end-page fields filled by QYRewardVideoAd.parse, the
 * screen size and playback state read by ReportParamUtil, and an optional reporter.
 * VideoReportEvent is Serializable as well, so the reporter can travel with the bean inside an
 * Intent extra.
 */
package com.calsator.libs.bean;

import com.calsator.libs.report.VideoReportEvent;

/**
 * 激励视频广告数据, passed to VideoActivity as the Serializable extra "bean".
 */
public class VideoBean extends AdBean {
    public String description;
    public String iconUrl;
    public String coverUrl;
    public String videoUrl;
    public String buttonText;
    public boolean isDownload;
    public String downloadUrl;
    /** 结束页: empty for the native end page, else a picture URL (1), html or URL (2) or URL (3). */
    public String endPageContent;
    public int endPageType;
    /** 视频时长, seconds as text */
    public String duration;

    public int screenWidth;
    public int screenHeight;

    // 播放状态, filled by VideoActivity for the reports
    public int beginTime;
    public int beginFromStart;
    public String endTime;
    public int playedToEnd;
    public int playStatus;

    /**
     * Null until withReport is called; WebAdActivity passes whatever this holds to
     * VideoService.startDownload.
     */
    private VideoReportEvent reportEvent;

    /**
     * Attaches the reporter so the landing page can report with it; returns this bean.
     */
    public VideoBean withReport(VideoReportEvent reportEvent) {
        // Returning this lets the call chain onto construction, as in new
        // VideoBean().withReport(r).
        this.reportEvent = reportEvent;
        return this;
    }

    public VideoReportEvent getReportEvent() {
        return reportEvent;
    }
}
