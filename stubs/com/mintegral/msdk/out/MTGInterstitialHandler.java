package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), written for this project from its callers;
 * not the vendor's code. Interstitial of the unit given as "unit_id": preload() readies one
 * placeholder ad for a non-empty unit id; show() plays it (shown, closed).
 */
public class MTGInterstitialHandler {
    private static final String TAG = "MTGSDK_Interstitial";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mUnitId;
    private InterstitialListener mListener;
    private boolean mReady = false;

    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
        Object unitId = properties == null ? null : properties.get("unit_id");
        mUnitId = unitId == null ? "" : unitId.toString();
    }

    public void setInterstitialListener(InterstitialListener listener) {
        mListener = listener;
    }

    public void preload() {
        Log.d(TAG, "preload: unitId=" + mUnitId);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mUnitId)) {
                    mReady = false;
                    if (mListener != null) {
                        mListener.onInterstitialLoadFail("unit id is empty");
                    }
                    return;
                }
                mReady = true;
                if (mListener != null) {
                    mListener.onInterstitialLoadSuccess();
                }
            }
        });
    }

    /**
     * Plays the loaded ad once: onInterstitialShowSuccess then onInterstitialClosed; a show
     * without a loaded ad gets onInterstitialShowFail.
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
                    mListener.onInterstitialShowFail("no ad loaded for unit " + mUnitId);
                    return;
                }
                mListener.onInterstitialShowSuccess();
                mListener.onInterstitialClosed();
            }
        });
    }
}
