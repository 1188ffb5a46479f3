package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers; not the vendor's code.
 * Loads express (template) ads for one position id; loadAD(count) may be called again. On the main looper
 * it answers onADLoaded with one NativeExpressADView per requested ad (at least one) for a non-empty posId,
 * onNoAD otherwise. Each view then reports render, exposure, click and close (see NativeExpressADView).
 */
public class NativeExpressAD {

    private final Context mContext;
    private final ADSize mADSize;
    private final String mPosId;
    private final NativeExpressADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * @param appId the caller's first id (it passes its block id twice)
     * @param posId the position id ads are loaded for
     */
    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId,
                           NativeExpressADListener listener) {
        // appId is neither kept nor checked here, while the GDT SDK's constructor of this form
        // takes the app's GDT app id.
        mContext = context;
        mADSize = adSize;
        mPosId = posId;
        mListener = listener;
    }

    /** The placeholder ads play no video, so the option changes nothing. */
    public void setVideoOption(VideoOption videoOption) {
    }

    /** The placeholder ads play no video, so the policy changes nothing. */
    public void setVideoPlayPolicy(int videoPlayPolicy) {
    }

    public void loadAD(final int count) {
        StandInNativeLoad.post(mHandler, mPosId, count,
                i -> new NativeExpressADView(mContext, mADSize, mPosId, i, mListener),
                adError -> mListener.onNoAD(adError), views -> mListener.onADLoaded(views));
    }

    /**
     * Express ad callbacks, all on the main thread.
     */
    public interface NativeExpressADListener {

        void onADLoaded(List<NativeExpressADView> adList);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);

        void onNoAD(AdError adError);
    }
}
