package com.mintegral.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private final String mUnitId;
    private RewardVideoListener mListener;
    private boolean mReady = false;

    public MTGRewardVideoHandler(Activity activity, String placementId, String unitId) {
        mPlacementId = placementId;
        mUnitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        Log.d(TAG, "load: placementId=" + mPlacementId + ", unitId=" + mUnitId);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mUnitId)) {
                    mReady = false;
                    if (mListener != null) {
                        mListener.onVideoLoadFail("unit id is empty");
                    }
                    return;
                }
                mReady = true;
                if (mListener != null) {
                    mListener.onLoadSuccess(mPlacementId, mUnitId);
                    mListener.onVideoLoadSuccess(mPlacementId, mUnitId);
                }
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Plays the loaded ad once: onAdShow, onVideoComplete, onAdClose(true, rewardId, 1).
     */
    public void show(final String rewardId) {
        final boolean ready = mReady;
        // One load serves one show.
        mReady = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (!ready) {
                    mListener.onShowFail("no ad loaded for unit " + mUnitId);
                    return;
                }
                mListener.onAdShow();
                mListener.onVideoComplete(mPlacementId, mUnitId);
                mListener.onAdClose(true, rewardId, REWARD_AMOUNT);
            }
        });
    }
}
