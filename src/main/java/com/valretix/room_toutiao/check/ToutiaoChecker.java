/*
 * Gives ToutiaoSDKManager.getChecker a new fixed-size list of four Toutiao SDK class names: the
 * SDK entry, its manager, the loader and the ad slot.
 */
package com.valretix.room_toutiao.check;

import com.valretix.core.check.IChecker;

import java.util.Arrays;
import java.util.Collection;

/**
 * Toutiao SDK classes that must be present before the SDK is initialised.
 */
public class ToutiaoChecker implements IChecker {

    @Override
    public Collection<String> getClassName() {
        return Arrays.asList(
                "com.bytedance.sdk.openadsdk.TTAdSdk",
                "com.bytedance.sdk.openadsdk.TTAdManager",
                "com.bytedance.sdk.openadsdk.TTAdNative",
                "com.bytedance.sdk.openadsdk.AdSlot");
    }
}
