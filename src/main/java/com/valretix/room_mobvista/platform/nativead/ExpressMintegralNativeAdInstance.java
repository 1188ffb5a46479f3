/*
 * Builds a light grey placeholder view for one Mintegral campaign on first request. It registers
 * this data and the view with the adapter, then caches the view for later calls. The adapter
 * supplies the context and does the SDK registration. A failed registerView is only logged, and
 * the view is still returned.
 */
package com.valretix.room_mobvista.platform.nativead;

import android.graphics.Color;
import android.view.View;

import com.mintegral.msdk.out.Campaign;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.commom.utils.LogUtil;

import java.util.Collections;

/**
 * One Mintegral template ad: a plain view for its campaign, registered with the SDK so that its
 * clicks come back through the adapter's onAdClick with this data.
 */
public class ExpressMintegralNativeAdInstance extends ExpressNativeAdData {
    private static final String TAG = "ValretixAds_" + ExpressMintegralNativeAdInstance.class.getSimpleName();
    /**
     * Passed to setMinimumHeight, so the value is in pixels, not dp.
     */
    private static final int AD_VIEW_MIN_HEIGHT = 300;

    private final ExpressMintegralNativeAdAdapter mAdapter;
    private final Campaign mCampaign;
    private View mAdView;

    public ExpressMintegralNativeAdInstance(ExpressMintegralNativeAdAdapter adapter, Campaign campaign) {
        mAdapter = adapter;
        mCampaign = campaign;
    }

    /**
     * Built once; the first call registers the view and this data for the campaign's clicks.
     */
    @Override
    public View getExpressAdView() {
        if (mAdView != null) {
            return mAdView;
        }
        View view = new View(mAdapter.getContext());
        view.setBackgroundColor(Color.LTGRAY);
        view.setMinimumHeight(AD_VIEW_MIN_HEIGHT);
        // The listener is registered even when registerView below fails, so the campaign is tied
        // to this data either way.
        mAdapter.registerInteractionListener(mCampaign, this);
        if (!mAdapter.registerView(view, Collections.singletonList(view), mCampaign)) {
            LogUtil.w(TAG, "getExpressAdView: register view failed, clicks are not reported");
        }
        // The view is cached only after registration, so a second call returns it and never
        // registers again.
        mAdView = view;
        return mAdView;
    }
}
