/*
 * Base for feed adapters: loading follows BasePlatform's preload path. Per-ad work is handed over
 * by MGFeedData to registerViewForInteraction and release, each receiving the adapter's own ad
 * object. The type name "Feed" matches the one MGFeedAd gives its base.
 */
package com.valretix.platform.feed;

import android.view.View;
import android.view.ViewGroup;

import com.valretix.platform.core.BasePlatform;

import java.util.List;

/**
 * Base of the feed adapters: preload() loads and raises event 2 with a List of MGFeedData; each
 * MGFeedData forwards its view registration and release here with the adapter's own ad object.
 */
public abstract class BaseFeedAdAdapter extends BasePlatform {

    public abstract int getStatusCode();

    public abstract void registerViewForInteraction(ViewGroup adContainer, ViewGroup mediaContainer,
                                                    List<View> clickView, List<View> creativeView, Object ad);

    public abstract void release(Object ad);

    /**
     * Returns false by default; an adapter overrides it to report its own timeout.
     */
    public boolean isTimeout() {
        return false;
    }

    @Override
    public String getPlatformTypeName() {
        return "Feed";
    }
}
