/*
 * Generic over the SDK's controller type. init reports its outcome through InitCallback rather
 * than through a return value.
 */
package com.valretix.core.tsdk;

import android.content.Context;

/**
 * A third-party platform's SDK as the adapters see it: initialised once with its keys, then
 * handing out the SDK's own controller object (null where the platform has none).
 */
public interface IPlatformSDKManager<T> {

    void init(Context context, String appKey, String appSecret, InitCallback initCallback);

    T getSDKController();
}
