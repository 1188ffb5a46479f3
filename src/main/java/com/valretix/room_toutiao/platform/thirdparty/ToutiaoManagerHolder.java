/*
 * Detects the Toutiao SDK by loading its TTAdSdk class. It returns false on any Throwable,
 * including errors raised while linking or initialising the class.
 */
package com.valretix.room_toutiao.platform.thirdparty;

/**
 * Tells whether the Toutiao SDK is on the class path.
 */
public class ToutiaoManagerHolder {

    public static boolean isSDKIncluded() {
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
