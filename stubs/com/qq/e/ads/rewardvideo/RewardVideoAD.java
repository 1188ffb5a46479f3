package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers; not the vendor's code.
 * A rewarded video for one position id; loadAD() may be called again for the next ad. On the main looper:
 * loadAD() gives onADLoad then onVideoCached for a non-empty posId (the ad expires 30 minutes later in the
 * SystemClock.elapsedRealtime() clock), onError otherwise. showAD() marks the ad shown at once and plays a
 * finished view: onADShow, onADExpose, onReward, onVideoComplete, onADClose; with no loaded, unshown,
 * unexpired ad it gives onError.
 */
public class RewardVideoAD {

    /** Error codes of this stand-in. */
    static final int ERROR_NO_AD = 5004;
    static final int ERROR_NOT_READY = 4014;
    static final int ERROR_SHOWN = 5002;
    static final int ERROR_EXPIRED = 5012;
    /** A loaded ad stays valid this long. */
    private static final long EXPIRE_MS = 30 * 60 * 1000L;

    private final String mPosId;
    private final RewardVideoADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** 0 while no ad is loaded. */
    private long mExpireTimestamp;
    private boolean mShown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPosId)) {
                    mExpireTimestamp = 0;
                    mListener.onError(new AdError(ERROR_NO_AD, "no ad: empty posId"));
                    return;
                }
                mExpireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MS;
                mShown = false;
                mListener.onADLoad();
                mListener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return mShown;
    }

    /**
     * @return when the loaded ad expires, in the SystemClock.elapsedRealtime() clock; 0 with no ad
     */
    public long getExpireTimestamp() {
        return mExpireTimestamp;
    }

    public void showAD() {
        final AdError error;
        if (mExpireTimestamp == 0) {
            error = new AdError(ERROR_NOT_READY, "no loaded ad to show");
        } else if (mShown) {
            error = new AdError(ERROR_SHOWN, "ad already shown");
        } else if (SystemClock.elapsedRealtime() >= mExpireTimestamp) {
            error = new AdError(ERROR_EXPIRED, "ad expired");
        } else {
            error = null;
        }
        if (error != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(error);
                }
            });
            return;
        }
        mShown = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // No video plays and onADClick is never given: all five callbacks come at once in
                // one posted task, while in the GDT SDK they follow the video as it plays, with
                // onADClick on a tap.
                mListener.onADShow();
                mListener.onADExpose();
                mListener.onReward();
                mListener.onVideoComplete();
                mListener.onADClose();
            }
        });
    }
}
