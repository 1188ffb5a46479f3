package com.valretix.platform.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ads.api.AdSlot;
import com.valretix.core.crew.bean.Result;
import com.valretix.platform.core.BasePlatform;

import java.util.List;

/**
 * Base of the feed adapters: preload() loads and raises event 2 with a List of MGFeedData; each
 * MGFeedData forwards its view registration and release here with the adapter's own ad object.
 */
public abstract class BaseFeedAdAdapter extends BasePlatform {

    /**
     * The caller's slot; the same object as mSlot.
     */
    protected AdSlot mAdSlot;

    @Override
    public void setUp(Activity activity, int adType, String uniqueKey, String mediaBlockId,
                      Result.PlatformConfig config, AdSlot slot) {
        super.setUp(activity, adType, uniqueKey, mediaBlockId, config, slot);
        mAdSlot = slot;
    }

    public abstract int getStatusCode();

    public abstract void registerViewForInteraction(ViewGroup adContainer, ViewGroup mediaContainer,
                                                    List<View> clickView, List<View> creativeView, Object ad);

    public abstract void release(Object ad);

    public boolean isTimeout() {
        return false;
    }

    @Override
    public String getPlatformTypeName() {
        return "Feed";
    }
}
