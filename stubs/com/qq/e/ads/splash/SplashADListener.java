package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers; not the vendor's code.
 * Splash ad callbacks, all on the main thread.
 */
public interface SplashADListener {

    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();

    /**
     * @param msLeft milliseconds left in the splash countdown
     */
    void onADTick(long msLeft);

    void onADExposure();

    /**
     * @param expireTimestamp when the fetched ad expires, in the SystemClock.elapsedRealtime() clock
     */
    void onADLoaded(long expireTimestamp);
}
