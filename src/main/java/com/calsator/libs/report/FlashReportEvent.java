/*
 * Sends a feed ad's tracking URLs for each event: every report method picks the bean's URLs for
 * one event name and passes them to TrackSender, which fills the parameters and requests them in
 * the background. The quartiles already sent are remembered for the instance's lifetime, so a new
 * instance sends them again.
 */
package com.calsator.libs.report;

import com.calsator.libs.bean.FlashBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 信息流上报: each report GETs the ad's tracking URLs of that event (FlashBean.trackUrls);
 * __REPORT_TYPE__ is the type given here.
 */
public class FlashReportEvent {
    /**
     * Passed as the value for __REPORT_TYPE__ on every report from this instance.
     */
    private final int reportType;
    // video progress quartiles already reported
    private final Set<Integer> sentProgress = Collections.synchronizedSet(new HashSet<Integer>());

    public FlashReportEvent(int reportType) {
        this.reportType = reportType;
    }

    private void send(FlashBean bean, String event) {
        if (bean != null) {
            // A null bean sends nothing, and an event with no URLs yields an empty list, so it
            // sends nothing either.
            TrackSender.send(bean, bean.getTrackUrls(event), "__REPORT_TYPE__", String.valueOf(reportType));
        }
    }

    public void reportVideoStart(FlashBean bean) { send(bean, "video_start"); }

    public void reportVideoComplete(FlashBean bean) { send(bean, "video_complete"); }

    public void reportVideoError(FlashBean bean) { send(bean, "video_error"); }

    public void reportVideoPause(FlashBean bean) { send(bean, "video_pause"); }

    public void reportExposure(FlashBean bean) { send(bean, "exposure"); }

    public void reportDeepLinkHandled(FlashBean bean) { send(bean, "deeplink_handled"); }

    public void reportDeepLinkOpen(FlashBean bean) { send(bean, "deeplink_open"); }

    public void reportSoundOn(FlashBean bean) { send(bean, "sound_on"); }

    public void reportSoundOff(FlashBean bean) { send(bean, "sound_off"); }

    public void reportClose(FlashBean bean) { send(bean, "close"); }

    /**
     * clickTrackUrl and the "click" URLs.
     */
    public void reportClick(FlashBean bean) {
        if (bean == null) {
            return;
        }
        // Copied before adding because getTrackUrls returns the bean's own list; without the copy,
        // every click would append clickTrackUrl to the stored click URLs.
        List<String> urls = new ArrayList<>(bean.getTrackUrls("click"));
        urls.add(bean.clickTrackUrl);
        TrackSender.send(bean, urls, "__REPORT_TYPE__", String.valueOf(reportType));
    }

    /**
     * Called on every tick; the "video_progress" URLs go out once at 25, 50 and 75 percent,
     * with __PROGRESS__ filled.
     */
    public void reportVideoProgress(FlashBean bean, int progress) {
        // Maps the percentage to the highest quartile passed: 30 gives 25, 60 gives 50, 100 gives
        // 75, and anything below 25 gives 0, which sends nothing.
        int quartile = progress >= 75 ? 75 : progress >= 50 ? 50 : progress >= 25 ? 25 : 0;
        if (bean != null && quartile > 0 && sentProgress.add(quartile)) {
            TrackSender.send(bean, bean.getTrackUrls("video_progress"), "__REPORT_TYPE__",
                    String.valueOf(reportType), "__PROGRESS__", String.valueOf(quartile));
        }
    }
}
