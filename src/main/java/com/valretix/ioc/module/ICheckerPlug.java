/*
 * Diagnostic sink for messages and config text, tagged with the ad type and, for platform
 * messages, the media id.
 */
package com.valretix.ioc.module;

import android.content.Context;

/**
 * The checker tool as the SDK sees it.
 */
public interface ICheckerPlug {

    void initialize(Context context);

    void reportConfigId(String id);

    void postPlatformMessage(int adType, String mediaId, String message);

    void postConfigInfo(int adType, String configInfo);
}
