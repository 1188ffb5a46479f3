/*
 * Lists the fully qualified GDT SDK class names for the IChecker contract; each call builds a new
 * fixed-size list, and GDTSDKManager.getChecker returns a new GDTChecker whenever asked.
 */
package com.valretix.room_gdt.check;

import com.valretix.core.check.IChecker;

import java.util.Arrays;
import java.util.Collection;

/**
 * GDT SDK classes the adapters need; GDTSDKManager loads each before init.
 */
public class GDTChecker implements IChecker {

    @Override
    public Collection<String> getClassName() {
        return Arrays.asList(
                "com.qq.e.comm.managers.GDTADManager",
                "com.qq.e.ads.rewardvideo.RewardVideoAD",
                "com.qq.e.ads.splash.SplashAD",
                "com.qq.e.ads.nativ.NativeExpressAD",
                "com.qq.e.ads.nativ.NativeUnifiedAD");
    }
}
