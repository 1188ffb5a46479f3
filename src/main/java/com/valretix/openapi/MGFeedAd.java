/*
 * Wraps one feed ad block for the app, passing the base the type name "Feed", the same name
 * BaseFeedAdAdapter gives. When a load arrives, onLoaded keeps only the MGFeedData items of the
 * payload and hands them on. Shown and clicked events are forwarded per ad, and show failures stop
 * here.
 */
package com.valretix.openapi;

import android.app.Activity;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.MGFeedData;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.platform.core.BasePlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed ads of one block: load() hands the loaded ads to onLoaded; the caller registers each
 * one's views with MGFeedData.registerViewForInteraction and frees it with release().
 * destroy() lets them go.
 */
public class MGFeedAd extends MGBaseAd {

    public interface FeedCallback {
        void onLoaded(List<MGFeedData> ads);

        void onLoadFailed(int code, String msg);

        void onShow(MGFeedData ad);

        void onClick(MGFeedData ad);
    }

    private final FeedCallback mCallback;

    MGFeedAd(Activity activity, AdSlot slot, FeedCallback callback) {
        super(activity, slot, 8, "Feed");
        mCallback = callback;
    }

    @Override
    void onLoaded(PlatformOwner owner, Object data) {
        // use(owner) runs on every load result before the list is built, even when the payload has
        // no usable ads.
        use(owner);
        List<MGFeedData> ads = new ArrayList<>();
        // A payload that is not a List gives an empty list, and non-MGFeedData items are dropped,
        // so onLoaded can receive zero ads rather than a load failure.
        if (data instanceof List) {
            for (Object ad : (List<?>) data) {
                if (ad instanceof MGFeedData) {
                    ads.add((MGFeedData) ad);
                }
            }
        }
        mCallback.onLoaded(ads);
    }

    @Override
    void onLoadFailed(int code, String msg) {
        mCallback.onLoadFailed(code, msg);
    }

    @Override
    void onAdEvent(BasePlatform platform, int event, Object data) {
        // Event 4 (shown) is forwarded only with an MGFeedData payload. Event 8 (clicked) is
        // always forwarded, with null when the payload is anything else, so onClick must accept
        // null.
        if (event == 4 && data instanceof MGFeedData) {
            mCallback.onShow((MGFeedData) data);
        } else if (event == 8) {
            mCallback.onClick(data instanceof MGFeedData ? (MGFeedData) data : null);
        }
    }

    /**
     * Show failures from the adapter are dropped and never reach FeedCallback.
     */
    @Override
    void onShowFailed(BasePlatform platform, int code, String msg, Object data) {
    }
}
