package com.mintegral.msdk.out;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), written for this project from its callers;
 * not the vendor's code. Rewarded video of one unit: load() readies one placeholder ad for a
 * non-empty unit id; show() plays it to the end (shown, completed, closed with the reward). No real
 * full-screen page is started, so the host activity is not paused or resumed by this class.
 */
public class MTGRewardVideoHandler {
    private static final String TAG = "MTGSDK_RewardVideo";
    private static final float REWARD_AMOUNT = 1f;

    private final String mPlacementId;
    private final String mUnitId;
    private final StandInAdUnit mUnit;
    private RewardVideoListener mListener;

    public MTGRewardVideoHandler(Activity activity, String placementId, String unitId) {
        mPlacementId = placementId;
        mUnitId = unitId;
        mUnit = new StandInAdUnit(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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

    public boolean isReady() {
        return mUnit.isReady();
    }

    /**
     * Plays the loaded ad once: onAdShow, onVideoComplete, onAdClose(true, rewardId, 1).
     */
    public void show(final String rewardId) {
        mUnit.show(() -> {
            if (mListener != null) {
                mListener.onAdShow();
                mListener.onVideoComplete(mPlacementId, mUnitId);
                // Always a complete view here; the real SDK reports whether the user watched to
                // the end.
                mListener.onAdClose(true, rewardId, REWARD_AMOUNT);
            }
        }, msg -> {
            if (mListener != null) {
                mListener.onShowFail(msg);
            }
        });
    }
}
