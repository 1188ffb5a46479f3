/*
 * Holds what every ad shares: click and deep-link targets, tracking URLs per event and the last
 * touch positions, which the reporting code reads when it fills URL parameters. The positions stay
 * at -999 until recordTouch has seen a down or up event.
 */
package com.calsator.libs.bean;

import android.view.MotionEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广告数据的公共部分: 点击地址、跟踪地址和触摸位置 (ReportParamUtil fills its URL parameters from it).
 */
public abstract class AdBean implements Serializable {
    public String title;
    public String clickUrl;
    public String deepLink;
    /** Tracking URLs by event name, e.g. "click" or "show"; each event may have several. */
    public HashMap<String, ArrayList<String>> trackUrls = new HashMap<>();

    // 点击坐标, -999 until the first touch
    public int downX = -999;
    public int downY = -999;
    public int upX = -999;
    public int upY = -999;

    /**
     * Records the raw screen position of a down (down = true) or up touch.
     */
    public void recordTouch(MotionEvent ev, boolean down) {
        if (ev == null) {
            return;
        }
        if (down) {
            // getRawX and getRawY give screen coordinates, and the cast drops the fraction, so
            // 120.7 becomes 120.
            downX = (int) ev.getRawX();
            downY = (int) ev.getRawY();
        } else {
            upX = (int) ev.getRawX();
            upY = (int) ev.getRawY();
        }
    }

    /**
     * The tracking URLs of one event, never null.
     */
    public List<String> getTrackUrls(String event) {
        // A null map and an unknown event both yield a fresh empty list that is not stored. A
        // known event returns the map's own list, so a caller that adds to the result changes the
        // bean; FlashReportEvent.reportClick copies it first for this reason.
        List<String> urls = trackUrls == null ? null : trackUrls.get(event);
        return urls == null ? new ArrayList<String>() : urls;
    }
}
