package com.mintegral.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), written for this project from its callers;
 * not the vendor's code. Answer of MIntegralSDK.init, given on the main looper.
 */
public interface SDKInitStatusListener {

    void onInitSuccess();

    void onInitFail();
}
