package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), written for this project from its callers;
 * not the vendor's code. Native ads of the unit given as "unit_id": load() answers with "ad_num"
 * placeholder campaigns for a non-empty unit id (onAdLoadError otherwise); registerView makes the
 * given views report clicks on their campaign through onAdClick.
 */
public class MtgNativeHandler {
    private static final String TAG = "MTGSDK_Native";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mProperties;
    private NativeListener.NativeAdListener mListener;
    /** Views registered per campaign, so unregisterView can detach them again. */
    private final Map<Campaign, List<View>> mRegistered = new HashMap<>();

    /**
     * @return a mutable property map holding "placement_id" and "unit_id"
     */
    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        mProperties = properties == null ? new HashMap<String, Object>() : properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        mListener = listener;
    }

    public void load() {
        Object unit = mProperties.get("unit_id");
        final String unitId = unit == null ? "" : unit.toString();
        final int adNum = intProperty("ad_num", 1);
        final int layoutType = intProperty("layout_type", 0);
        Log.d(TAG, "load: unitId=" + unitId + ", ad_num=" + adNum);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(unitId)) {
                    mListener.onAdLoadError("unit id is empty");
                    return;
                }
                // Campaigns here carry no ad content and are never fetched; the count is ad_num,
                // or 1 when ad_num is missing, not a number or not positive.
                List<Campaign> campaigns = new ArrayList<>(adNum);
                for (int i = 0; i < adNum; i++) {
                    campaigns.add(new Campaign());
                }
                mListener.onAdLoaded(campaigns, layoutType);
            }
        });
    }

    /**
     * Clicks on the click views (or on the view itself when none are given) reach onAdClick(c).
     */
    public void registerView(View view, List<View> clickViews, final Campaign c) {
        if (view == null || c == null) {
            throw new IllegalArgumentException("view and campaign must not be null");
        }
        List<View> targets = (clickViews == null || clickViews.isEmpty())
                ? Collections.singletonList(view) : clickViews;
        // Only clicks are wired here; no impression is tracked, so onLoggingImpression is never
        // called.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClick(c);
                }
            }
        };
        for (View target : targets) {
            target.setOnClickListener(clickListener);
        }
        mRegistered.put(c, new ArrayList<>(targets));
    }

    public void unregisterView(View view, Campaign c) {
        List<View> targets = mRegistered.remove(c);
        if (targets == null) {
            return;
        }
        for (View target : targets) {
            target.setOnClickListener(null);
            target.setClickable(false);
        }
    }

    private int intProperty(String key, int defaultValue) {
        Object value = mProperties.get(key);
        if (value instanceof Number && ((Number) value).intValue() > 0) {
            return ((Number) value).intValue();
        }
        return defaultValue;
    }
}
