package com.mintegral.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), written for this project from its callers;
 * not the vendor's code. Show callbacks of MTGSplashHandler, given on the main looper.
 */
public interface MTGSplashShowListener {

    void onShowSuccessed();

    void onShowFailed(String msg);

    void onAdClicked();

    void onDismiss(int type);

    void onAdTick(long msLeft);
}
