package com.mintegral.msdk.out;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), written for this project from its callers;
 * not the vendor's code. Interstitial of the unit given as "unit_id": preload() readies one
 * placeholder ad for a non-empty unit id; show() plays it (shown, closed).
 */
public class MTGInterstitialHandler {
    private static final String TAG = "MTGSDK_Interstitial";

    private final String mUnitId;
    private final StandInAdUnit mUnit;
    private InterstitialListener mListener;

    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
        Object unitId = properties == null ? null : properties.get("unit_id");
        mUnitId = unitId == null ? "" : unitId.toString();
        mUnit = new StandInAdUnit(mUnitId);
    }

    public void setInterstitialListener(InterstitialListener listener) {
        mListener = listener;
    }

    public void preload() {
        Log.d(TAG, "preload: unitId=" + mUnitId);
        // No ad is downloaded here; success depends only on a non-empty unit id.
        mUnit.load(() -> {
            if (mListener != null) {
                mListener.onInterstitialLoadSuccess();
            }
        }, msg -> {
            if (mListener != null) {
                mListener.onInterstitialLoadFail(msg);
            }
        });
    }

    /**
     * Plays the loaded ad once: onInterstitialShowSuccess then onInterstitialClosed; a show
     * without a loaded ad gets onInterstitialShowFail.
     */
    public void show() {
        mUnit.show(() -> {
            if (mListener != null) {
                mListener.onInterstitialShowSuccess();
                // Closes at once here; a real ad stays up until the user closes it.
                mListener.onInterstitialClosed();
            }
        }, msg -> {
            if (mListener != null) {
                mListener.onInterstitialShowFail(msg);
            }
        });
    }
}
