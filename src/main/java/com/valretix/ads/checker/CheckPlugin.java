/*
 * Forwards the SDK's reports to the checker through one shared instance. The plug is created on
 * the first start, and every report method checks that it exists.
 */
package com.valretix.ads.checker;

import android.content.Context;

import com.valretix.checker.checker.CheckerPlugImpl;
import com.valretix.ioc.module.ICheckerPlug;

/**
 * Hands the SDK's reports to the checker tool once it is started; before that they are dropped.
 */
public class CheckPlugin {
    private static final CheckPlugin INSTANCE = new CheckPlugin();
    private ICheckerPlug mPlug;

    public static CheckPlugin get() {
        return INSTANCE;
    }

    /**
     * Started by ValreTixAdSDK.init when the app's config asks for check().
     */
    public synchronized void start(Context context) {
        // The plug is created only once but initialized on every start call.
        if (mPlug == null) {
            mPlug = new CheckerPlugImpl();
        }
        mPlug.initialize(context);
    }

    public void reportConfigError(String title, int code, int adType) {
        // Formats the title and code as config info: ("load", 3, adType) posts "load: 3". Like
        // every other report, it is dropped before start.
        postConfigInfo(adType, title + ": " + code);
    }

    public void reportConfigId(String id) {
        if (mPlug != null) {
            mPlug.reportConfigId(id);
        }
    }

    public void postPlatformMessage(int adType, String mediaId, String message) {
        if (mPlug != null) {
            mPlug.postPlatformMessage(adType, mediaId, message);
        }
    }

    public void postConfigInfo(int adType, String configInfo) {
        if (mPlug != null) {
            mPlug.postConfigInfo(adType, configInfo);
        }
    }
}
