package com.mintegral.msdk.out;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), written for this project from its callers;
 * not the vendor's code. Splash of one unit: preLoad() readies one placeholder ad for a non-empty
 * unit id; show(container) puts a plain solid view into the container, counts down (onAdTick per
 * second left), then removes the view and dismisses. All answers are posted to the main looper
 * one after the other, without real delays.
 */
public class MTGSplashHandler {
    private static final String TAG = "MTGSDK_Splash";
    /** Load type reported with the load answers: the ad was fetched by preLoad. */
    private static final int LOAD_TYPE_PRELOAD = 1;
    /** Dismiss type: the countdown ran out. */
    private static final int DISMISS_TYPE_COUNTDOWN = 3;
    private static final long COUNTDOWN_MS = 3000;
    private static final long TICK_MS = 1000;

    private final String mPlacementId;
    private final String mUnitId;
    private final StandInAdUnit mUnit;
    private MTGSplashLoadListener mLoadListener;
    private MTGSplashShowListener mShowListener;

    public MTGSplashHandler(String placementId, String unitId) {
        mPlacementId = placementId;
        mUnitId = unitId;
        mUnit = new StandInAdUnit(unitId);
    }

    public void setSplashLoadListener(MTGSplashLoadListener listener) {
        mLoadListener = listener;
    }

    public void setSplashShowListener(MTGSplashShowListener listener) {
        mShowListener = listener;
    }

    public void preLoad() {
        Log.d(TAG, "preLoad: placementId=" + mPlacementId + ", unitId=" + mUnitId);
        // No ad is downloaded here; success depends only on a non-empty unit id.
        mUnit.load(() -> {
            if (mLoadListener != null) {
                mLoadListener.onLoadSuccessed(LOAD_TYPE_PRELOAD);
            }
        }, msg -> {
            if (mLoadListener != null) {
                mLoadListener.onLoadFailed(msg, LOAD_TYPE_PRELOAD);
            }
        });
    }

    public boolean isReady() {
        return mUnit.isReady();
    }

    public void show(final ViewGroup container) {
        mUnit.show(new Runnable() {
            @Override
            public void run() {
                if (container == null) {
                    if (mShowListener != null) {
                        mShowListener.onShowFailed("container is null");
                    }
                    return;
                }
                // A blank dark-grey view takes the place where the real SDK renders the ad's
                // content.
                final View adView = new View(container.getContext());
                adView.setBackgroundColor(Color.DKGRAY);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mShowListener != null) {
                            mShowListener.onAdClicked();
                        }
                    }
                });
                container.addView(adView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (mShowListener != null) {
                    mShowListener.onShowSuccessed();
                }
                // All ticks, and the dismiss after them, are posted at once with no delay here, so
                // the three-second countdown passes instantly instead of in real time.
                for (long left = COUNTDOWN_MS; left > 0; left -= TICK_MS) {
                    postTick(left);
                }
                mUnit.post(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(adView);
                        if (mShowListener != null) {
                            mShowListener.onDismiss(DISMISS_TYPE_COUNTDOWN);
                        }
                    }
                });
            }
        }, msg -> {
            if (mShowListener != null) {
                mShowListener.onShowFailed(msg);
            }
        });
    }

    private void postTick(final long msLeft) {
        mUnit.post(new Runnable() {
            @Override
            public void run() {
                if (mShowListener != null) {
                    mShowListener.onAdTick(msLeft);
                }
            }
        });
    }
}
