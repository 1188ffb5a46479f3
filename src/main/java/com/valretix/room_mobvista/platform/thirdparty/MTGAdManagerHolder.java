/*
 * Checks for the Mintegral SDK by loading, with Class.forName, each class name MobvistaChecker
 * lists, and returns false at the first one that fails.
 */
package com.valretix.room_mobvista.platform.thirdparty;

import com.valretix.commom.utils.LogUtil;
import com.valretix.room_mobvista.check.MobvistaChecker;

/**
 * Tells whether the Mintegral SDK is on the class path.
 */
public class MTGAdManagerHolder {
    private static final String TAG = "ValretixAds_" + MTGAdManagerHolder.class.getSimpleName();

    /**
     * @return true when every class MobvistaChecker names can be loaded
     */
    public static boolean isSDKIncluded() {
        for (String className : new MobvistaChecker().getClassName()) {
            try {
                // Throwable is caught because a missing or broken class can surface as an Error
                // such as NoClassDefFoundError, not only as ClassNotFoundException.
                Class.forName(className);
            } catch (Throwable e) {
                LogUtil.w(TAG, "Mintegral SDK class missing: " + className);
                return false;
            }
        }
        return true;
    }
}
