package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), written for this project from its callers;
 * not the vendor's code. Interstitial video of one unit: load() readies one placeholder ad for a
 * non-empty unit id and always answers; show() plays it to the end (shown, completed, closed).
 */
public class MTGInterstitialVideoHandler {
    private static final String TAG = "MTGSDK_InterstitialVideo";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private final String mUnitId;
    private InterstitialVideoListener mListener;
    private boolean mReady = false;

    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        mPlacementId = placementId;
        mUnitId = unitId;
    }

    public void setRewardVideoListener(InterstitialVideoListener listener) {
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

    /**
     * Plays the loaded ad once: onAdShow, onVideoComplete, onAdClose(true); onShowFail without one.
     */
    public void show() {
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
                mListener.onAdClose(true);
            }
        });
    }
}
