/*
 * Gives the app a handle on a loaded feed ad that does not depend on the platform.
 */
package com.valretix.ads.api;

import android.view.View;
import android.view.ViewGroup;

import com.valretix.platform.feed.BaseFeedAdAdapter;

import java.util.List;

/**
 * One feed ad as loaded by a platform. It keeps the adapter that loaded it and that adapter's own
 * ad object, which the adapter's view and release calls take.
 */
public abstract class MGFeedData {
    private final BaseFeedAdAdapter mAdapter;
    private final Object mAd;

    protected MGFeedData(BaseFeedAdAdapter adapter, Object ad) {
        mAdapter = adapter;
        mAd = ad;
    }

    public void registerViewForInteraction(ViewGroup adContainer, ViewGroup mediaContainer,
                                           List<View> clickViews, List<View> creativeViews) {
        // Hands back the stored ad object along with the views, so the adapter knows which of its
        // ads the views belong to.
        mAdapter.registerViewForInteraction(adContainer, mediaContainer, clickViews, creativeViews, mAd);
    }

    public void release() {
        // release also goes to the adapter with the same ad object; this class holds no resources
        // of its own.
        mAdapter.release(mAd);
    }
}
