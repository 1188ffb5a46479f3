package com.mintegral.msdk;

import android.content.Context;

import com.mintegral.msdk.out.SDKInitStatusListener;

import java.util.Map;

/**
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), written for this project from its callers;
 * not the vendor's code. The SDK object obtained from MIntegralSDKFactory: builds the init config,
 * initialises the SDK and preloads native ads.
 */
public interface MIntegralSDK {

    /**
     * @return a mutable config holding "appId" and "appKey", to be passed to init
     */
    Map<String, String> getMTGConfigurationMap(String appId, String appKey);

    /**
     * Answers on the main looper: onInitSuccess for a non-empty "appKey", onInitFail otherwise.
     */
    void init(Map<String, String> config, Context context, SDKInitStatusListener listener);

    /**
     * Fire and forget: checks the native unit ("unit_id") and logs it; nothing is answered.
     */
    void preload(Map<String, Object> properties);
}
