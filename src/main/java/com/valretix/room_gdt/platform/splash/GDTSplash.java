/*
 * Adapts GDT's SplashAD to the framework splash platform, splitting the SDK work into a fetch in
 * preload and a display in show. Both steps, and the skip-view adjustment, are posted to a
 * main-looper handler, so the SDK object is created and used on the UI thread. show relies on
 * preload having created mGDTSplashAD first, and because both are posted to the same looper, their
 * runnables run in call order. init turns off one automatic report, and onADPresent sends that
 * report (2) by hand. The shared adListener turns SDK callbacks into framework events.
 */
package com.valretix.room_gdt.platform.splash;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_gdt.platform.thirdparty.GDTSDKManager;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * GDT splash ad adapter.
 */
@IChannel(key = "GDT", type = "Splash")
public class GDTSplash extends BaseSplashPlatform {

    private static final String TAG = "ValretixAds_GDTSplash";
    /**
     * Passed as the last argument of both SplashAD constructors in preload.
     */
    private static final int DELAY_TIMEOUT = 4000;
    private SplashAD mGDTSplashAD;
    /**
     * Returned by getStatusCode for any splashId, whatever value is passed.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new GDTSDKManager();
    }

    @Override
    public void init(String appId, String thirdPartyAppId, String splashId, String
            thirdPartySplashId, int timeout, boolean isAutoReport, boolean isActManifest) {
        super.init(appId, thirdPartyAppId, splashId, thirdPartySplashId, timeout, isAutoReport,
                isActManifest);
        // cancel auto report, the splash status is reported by hand.
        cancelAutoReport(2);
    }

    @Override
    public int getStatusCode(String splashId) {
        return mStatusCode;
    }

    @Override
    public void setSkipView(final View skipView) {
        super.setSkipView(skipView);
        // Posted to the main thread; a GONE skip view becomes INVISIBLE, so it holds its layout
        // space while hidden until onADPresent makes it VISIBLE.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (skipView != null && skipView.getVisibility() == View.GONE) {
                    skipView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void reportCloseSplashAd() {

    }

    @Override
    public void preload() {
        Log.d(TAG, "preload: " + mUniqueKey);
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                // The constructor that takes the skip view is used only when setSkipView ran
                // before this runnable; otherwise the SDK form without it is used.
                if (mSkipView != null) {
                    mGDTSplashAD = new SplashAD(getContext(), mSkipView, mThirdPartyBlockId, adListener,
                            DELAY_TIMEOUT);
                } else {
                    mGDTSplashAD = new SplashAD(getContext(), mThirdPartyBlockId, adListener, DELAY_TIMEOUT);
                }
                // Fetches without displaying; success arrives in onADLoaded as event 2, and
                // display waits for show.
                mGDTSplashAD.fetchAdOnly();
            }
        });
    }

    @Override
    public void show() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Displays into mAdContainer and then reports 4100; mGDTSplashAD must already
                // exist, which requires preload to have been called before show.
                mGDTSplashAD.showAd(mAdContainer);
                report(4100);
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


    @Override
    public boolean isSDKInclude() {
        return true;
    }

    @Override
    public String getPlatformVersion() {
        return "4.290.1160";
    }

    @Override
    public String getThirdPartyName() {
        return "GDT";
    }

    private SplashADListener adListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            LogUtil.d(TAG, "onADDismissed");
            callAdEvent(16);
        }

        @Override
        public void onNoAD(AdError adError) {
            LogUtil.d(TAG, "onNoAD: " + adError.getErrorCode() + "   " + adError.getErrorMsg());
            // The same SDK error becomes a show failure (2600) once show has been requested, and a
            // load failure (1800) before that; the text is code and message joined by a space.
            if (isCallShow) {
                callShowFailedEvent(2600, adError.getErrorCode() + " " +
                        adError.getErrorMsg());
            } else {
                callLoadFailedEvent(1800, adError.getErrorCode() + " " +
                        adError.getErrorMsg());
            }
        }

        @Override
        public void onADPresent() {
            LogUtil.d(TAG, "onADPresent");
            // Reveals the skip view that setSkipView left INVISIBLE, at the moment the ad appears.
            if (mSkipView != null) {
                mSkipView.setVisibility(View.VISIBLE);
            }
            // The manual counterpart of the auto report cancelled in init, followed by event 4.
            report(2);
            callAdEvent(4);
        }

        @Override
        public void onADClicked() {
            LogUtil.d(TAG, "onADClicked");
            callAdEvent(8);
        }

        @Override
        public void onADTick(long msLeft) {
            LogUtil.v(TAG, "onADTick: " + msLeft);
            // Forwards the SDK's remaining milliseconds with event code 4102, for example 3000
            // when three seconds remain.
            callAdEvent(4102, msLeft);
        }

        @Override
        public void onADExposure() {
            LogUtil.d(TAG, "GDT splash ad on exposure.");
        }

        @Override
        public void onADLoaded(long expireTime) {
            Log.d(TAG, "onADLoaded: " + expireTime);
            callAdEvent(2);
        }
    };
}
