package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers; not the vendor's code.
 * Loads self-rendered native ads for one position id; loadData(count) may be called again. On the main
 * looper it answers onADLoaded with one NativeUnifiedADData per requested ad (at least one) for a non-empty
 * posId, onNoAD otherwise.
 */
public class NativeUnifiedAD {

    private static final String TAG = "GDTStandIn";

    private final String mPosId;
    private final NativeADUnifiedListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadData(final int count) {
        // The ads carry no content; the GDT NativeUnifiedADData also gives the ad's title, images
        // and bindAdToView, while these only log destroy and resume.
        StandInNativeLoad.<NativeUnifiedADData>post(mHandler, mPosId, count, i -> new UnifiedADData(mPosId, i),
                adError -> mListener.onNoAD(adError), ads -> mListener.onADLoaded(ads));
    }

    /** The stand-in's ad: its state follows destroy() and resume(). */
    static class UnifiedADData implements NativeUnifiedADData {
        private final String mPosId;
        private final int mIndex;
        private boolean mDestroyed;
        private int mResumeCount;

        UnifiedADData(String posId, int index) {
            mPosId = posId;
            mIndex = index;
        }

        @Override
        public void destroy() {
            mDestroyed = true;
            Log.d(TAG, "destroy " + this);
        }

        @Override
        public void resume() {
            if (mDestroyed) {
                return;
            }
            mResumeCount++;
            Log.d(TAG, "resume " + this);
        }

        @Override
        public String toString() {
            return "NativeUnifiedADData{" + mPosId + "#" + mIndex + (mDestroyed ? ", destroyed" : "")
                    + ", resumed " + mResumeCount + "}";
        }
    }
}
