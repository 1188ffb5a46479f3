/*
 * Sends a reward video's tracking URLs for each event through TrackSender, in the same way as
 * FlashReportEvent but without a report type. It is Serializable so it can travel inside a
 * VideoBean extra; the quartiles already sent belong to the instance, so a new reporter sends them
 * again.
 */
package com.calsator.libs.report;

import com.calsator.libs.bean.VideoBean;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 激励视频上报: each report GETs the ad's tracking URLs of that event (VideoBean.trackUrls).
 */
public class VideoReportEvent implements Serializable {
    // progress quartiles already reported
    private final Set<Integer> sentProgress = Collections.synchronizedSet(new HashSet<Integer>());

    private void send(VideoBean bean, String event) {
        if (bean != null) {
            // No macro pairs are passed, so only ReportParamUtil's bean parameters are filled.
            TrackSender.send(bean, bean.getTrackUrls(event));
        }
    }

    public void reportClick(VideoBean bean) { send(bean, "click"); }

    public void reportSkip(VideoBean bean) { send(bean, "skip"); }

    public void reportUnmute(VideoBean bean) { send(bean, "unmute"); }

    public void reportMute(VideoBean bean) { send(bean, "mute"); }

    public void reportDeepLinkSuccess(VideoBean bean) { send(bean, "deeplink_success"); }

    public void reportDeepLinkFail(VideoBean bean) { send(bean, "deeplink_fail"); }

    public void reportStart(VideoBean bean) { send(bean, "start"); }

    public void reportShow(VideoBean bean) { send(bean, "show"); }

    public void reportReplay(VideoBean bean) { send(bean, "replay"); }

    public void reportComplete(VideoBean bean) { send(bean, "complete"); }

    public void reportError(VideoBean bean) { send(bean, "error"); }

    public void reportPause(VideoBean bean) { send(bean, "pause"); }

    public void reportDestroy(VideoBean bean) { send(bean, "destroy"); }

    public void reportPlayRequest(VideoBean bean) { send(bean, "play_request"); }

    public void reportOpenLandingPage(VideoBean bean) { send(bean, "landing"); }

    /**
     * Called on every tick; the "progress" URLs go out once at 25, 50 and 75 percent, with
     * __PROGRESS__ filled.
     */
    public void reportProgress(VideoBean bean, int percent) {
        // 24 gives 0 and sends nothing, 49 gives 25, and 80 gives 75; 100 also gives 75, because
        // completion has its own reportComplete.
        int quartile = percent >= 75 ? 75 : percent >= 50 ? 50 : percent >= 25 ? 25 : 0;
        if (bean != null && quartile > 0 && sentProgress.add(quartile)) {
            TrackSender.send(bean, bean.getTrackUrls("progress"), "__PROGRESS__", String.valueOf(quartile));
        }
    }
}
