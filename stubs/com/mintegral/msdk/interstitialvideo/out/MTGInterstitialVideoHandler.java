package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.util.Log;

import com.mintegral.msdk.out.StandInAdUnit;

/**
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), written for this project from its callers;
 * not the vendor's code. Interstitial video of one unit: load() readies one placeholder ad for a
 * non-empty unit id and always answers; show() plays it to the end (shown, completed, closed).
 */
public class MTGInterstitialVideoHandler {
    private static final String TAG = "MTGSDK_InterstitialVideo";

    private final String mPlacementId;
    private final String mUnitId;
    private final StandInAdUnit mUnit;
    private InterstitialVideoListener mListener;

    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        mPlacementId = placementId;
        mUnitId = unitId;
        mUnit = new StandInAdUnit(unitId);
    }

    public void setRewardVideoListener(InterstitialVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        Log.d(TAG, "load: placementId=" + mPlacementId + ", unitId=" + mUnitId);
        // No ad is downloaded here; success depends only on a non-empty unit id.
        mUnit.load(() -> {
            if (mListener != null) {
                mListener.onLoadSuccess(mPlacementId, mUnitId);
                mListener.onVideoLoadSuccess(mPlacementId, mUnitId);
            }
        }, msg -> {
            if (mListener != null) {
                mListener.onVideoLoadFail(msg);
            }
        });
    }

    /**
     * Plays the loaded ad once: onAdShow, onVideoComplete, onAdClose(true); onShowFail without one.
     */
    public void show() {
        mUnit.show(() -> {
            if (mListener != null) {
                mListener.onAdShow();
                mListener.onVideoComplete(mPlacementId, mUnitId);
                // Always true here; the real SDK reports whether the video was watched through.
                mListener.onAdClose(true);
            }
        }, msg -> {
            if (mListener != null) {
                mListener.onShowFail(msg);
            }
        });
    }
}
