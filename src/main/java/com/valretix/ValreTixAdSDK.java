/*
 * Checks the app's config, publishes the context and app key through ClientProperties, then starts
 * the optional parts. Each call ends in exactly one onSuccess or onError on the config's callback,
 * when one exists. fail wraps argument problems in an IllegalArgumentException.
 */
package com.valretix;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.valretix.ads.checker.CheckPlugin;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.lifecycle.LifecycleManager;

/**
 * SDK entry. init keeps the application context and the app key for the rest of the SDK, turns
 * the log on for debug(), starts the checker for check() and the activity lifecycle fan-out,
 * then tells the callback.
 */
public class ValreTixAdSDK {

    private static final String TAG = "ValretixAds_ValreTixAdSDK";

    /**
     * Init result for the app.
     */
    public interface InitCallback {
        void onSuccess();

        void onError(Throwable throwable);
    }

    private ValreTixAdSDK() {
    }

    /**
     * Call once, from Application.onCreate. An empty app key (or a missing context or config)
     * ends in onError.
     */
    public static void init(Context context, MGAdConfig config) {
        // The callback is read before the null check so a config that has a callback but no
        // context still gets onError.
        InitCallback callback = config == null ? null : config.initCallback;
        if (context == null || config == null) {
            fail(callback, "context and config must not be null");
            return;
        }
        // Debug takes effect even when init then fails on the app key.
        if (config.debug) {
            ValretixAdsConfig.DEBUG_MODE = true;
            LogUtil.setDebug(true);
        }
        // LifecycleManager needs the Application itself.
        Context appContext = context instanceof Application ? context : context.getApplicationContext();
        if (TextUtils.isEmpty(config.appKey)) {
            fail(callback, "app key is empty");
            return;
        }
        // These are stored only after the key passes the check; if the try below fails, they stay
        // set even though onError is called.
        ClientProperties.sApplicationContext = appContext;
        ClientProperties.sAppKey = config.appKey;
        LogUtil.i(TAG, ValretixAdsConfig.PRODUCT_NAME + " " + ValretixAdsConfig.SDK_VERSION + " init, appKey: " + config.appKey);
        try {
            if (appContext instanceof Application) {
                // Only the getInstance call is made here, and it is skipped when the application
                // context is not an Application.
                LifecycleManager.getInstance();
            }
            if (config.check) {
                CheckPlugin.get().start(appContext);
            }
        } catch (Throwable t) {
            LogUtil.e(TAG, "init failed: " + t);
            if (callback != null) {
                callback.onError(t);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void fail(InitCallback callback, String message) {
        LogUtil.e(TAG, "init failed: " + message);
        if (callback != null) {
            callback.onError(new IllegalArgumentException(message));
        }
    }
}
