package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers; not the vendor's code.
 * A splash ad for one position id. fetchAdOnly() answers on the main looper: onADLoaded(expire) for a
 * non-empty posId, onNoAD otherwise. showAd(container) adds a plain solid view to the container (it stays
 * there; a click on it gives onADClicked) and plays onADPresent, onADExposure, onADTick(3000, 2000, 1000)
 * and onADDismissed on the main looper. Showing without a fetched ad, or into a null container, gives onNoAD.
 */
public class SplashAD {

    /** Error codes of this stand-in. */
    static final int ERROR_NO_AD = 5004;
    static final int ERROR_NOT_READY = 4014;
    /** A fetched ad stays valid this long. */
    private static final long EXPIRE_MS = 30 * 60 * 1000L;
    /** Countdown shown by the ad, one tick a second. */
    private static final long COUNTDOWN_MS = 3000L;

    private final String mPosId;
    private final SplashADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Set at fetch time, so a showAd posted right after the fetch sees the fetched ad. */
    private boolean mFetched;
    private boolean mShown;

    public SplashAD(Context context, View skipContainer, String posId, SplashADListener listener,
                    int fetchDelay) {
        // skipContainer and fetchDelay are ignored; in the GDT SDK the first is the caller's own
        // skip button and the second how long the fetch may wait before giving up.
        mPosId = posId;
        mListener = listener;
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this(context, null, posId, listener, fetchDelay);
    }

    public void fetchAdOnly() {
        if (TextUtils.isEmpty(mPosId)) {
            mFetched = false;
            postNoAD(ERROR_NO_AD, "no ad: empty posId");
            return;
        }
        mFetched = true;
        mShown = false;
        final long expire = SystemClock.elapsedRealtime() + EXPIRE_MS;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onADLoaded(expire);
            }
        });
    }

    public void showAd(final ViewGroup container) {
        if (!mFetched || mShown) {
            postNoAD(ERROR_NOT_READY, "no fetched ad to show");
            return;
        }
        if (container == null) {
            postNoAD(ERROR_NOT_READY, "container is null");
            return;
        }
        mShown = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View adView = new View(container.getContext());
                adView.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onADClicked();
                    }
                });
                container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mListener.onADPresent();
                mListener.onADExposure();
                // All ticks and onADDismissed come at once in this one posted task, not a second
                // apart as in the GDT SDK, where the splash stays up through the countdown.
                for (long left = COUNTDOWN_MS; left > 0; left -= 1000) {
                    mListener.onADTick(left);
                }
                mListener.onADDismissed();
            }
        });
    }

    private void postNoAD(final int code, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onNoAD(new AdError(code, msg));
            }
        });
    }
}
