package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Toutiao (Pangle) ad SDK's TTAdManager, written for this project from its
 * callers; not the vendor's code. Obtained from TTAdSdk.getAdManager() once the SDK is initialised.
 */
public interface TTAdManager {

    /**
     * @param context the activity the loaded ads will show in
     */
    TTAdNative createAdNative(Context context);
}
