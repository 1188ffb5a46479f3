/*
 * Fills an ad URL's macros from the bean's fields at the moment of the call; TrackSender calls it
 * for every tracking URL before adding its own macro values. Macros the bean's type does not know
 * are left in the URL as written.
 */
package com.calsator.libs.report;

import com.calsator.libs.bean.AdBean;
import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.bean.VideoBean;

/**
 * Fills the URL parameters (macros) of click and tracking URLs from the bean:
 * __DOWN_X__ __DOWN_Y__ __UP_X__ __UP_Y__ touch positions, __WIDTH__ __HEIGHT__ screen (video)
 * or view (feed) size, __TS__ time in ms; video only: __BEGIN_TIME__ __END_TIME__ __DURATION__
 * __PLAY_FIRST_FRAME__ __PLAY_LAST_FRAME__ __PLAY_STATUS__; feed only: __REPORT_TYPE__.
 */
public class ReportParamUtil {

    public static String replaceParams(String url, AdBean bean) {
        // A null URL or a null bean returns the input unchanged.
        if (url == null || bean == null) {
            return url;
        }
        // Until recordTouch has run, the touch macros use AdBean's defaults, so a template
        // x=__DOWN_X__ becomes x=-999; __TS__ is the current time of this call.
        url = url.replace("__DOWN_X__", String.valueOf(bean.downX))
                .replace("__DOWN_Y__", String.valueOf(bean.downY))
                .replace("__UP_X__", String.valueOf(bean.upX))
                .replace("__UP_Y__", String.valueOf(bean.upY))
                .replace("__TS__", String.valueOf(System.currentTimeMillis()));
        // VideoBean is checked first; a bean of neither subclass gets only the shared macros
        // above.
        if (bean instanceof VideoBean) {
            VideoBean v = (VideoBean) bean;
            url = url.replace("__WIDTH__", String.valueOf(v.screenWidth))
                    .replace("__HEIGHT__", String.valueOf(v.screenHeight))
                    .replace("__BEGIN_TIME__", String.valueOf(v.beginTime))
                    .replace("__END_TIME__", v.endTime == null ? "" : v.endTime)
                    .replace("__DURATION__", v.duration == null ? "" : v.duration)
                    .replace("__PLAY_FIRST_FRAME__", String.valueOf(v.beginFromStart))
                    .replace("__PLAY_LAST_FRAME__", String.valueOf(v.playedToEnd))
                    .replace("__PLAY_STATUS__", String.valueOf(v.playStatus));
        } else if (bean instanceof FlashBean) {
            FlashBean f = (FlashBean) bean;
            url = url.replace("__WIDTH__", String.valueOf(f.viewWidth))
                    .replace("__HEIGHT__", String.valueOf(f.viewHeight))
                    .replace("__REPORT_TYPE__", String.valueOf(f.reportType));
        }
        return url;
    }
}
