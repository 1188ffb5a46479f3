package com.mintegral.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), written for this project from its callers;
 * not the vendor's code. Load answer of MTGSplashHandler, given on the main looper.
 */
public interface MTGSplashLoadListener {

    void onLoadSuccessed(int type);

    void onLoadFailed(String msg, int type);
}
