package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mintegral.msdk.MIntegralSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), written for this project from its callers;
 * not the vendor's code. Hands out the one SDK object (never null).
 */
public class MIntegralSDKFactory {
    private static final String TAG = "MTGSDK";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_KEY = "appKey";

    private static final MIntegralSDK sSDK = new SDKImpl();

    public static MIntegralSDK getMIntegralSDK() {
        return sSDK;
    }

    private static class SDKImpl implements MIntegralSDK {
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());

        @Override
        public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
            Map<String, String> config = new HashMap<>();
            config.put(KEY_APP_ID, appId);
            config.put(KEY_APP_KEY, appKey);
            return config;
        }

        @Override
        public void init(Map<String, String> config, Context context, final SDKInitStatusListener listener) {
            final String appKey = config == null ? null : config.get(KEY_APP_KEY);
            Log.d(TAG, "init: appKey=" + appKey);
            // No server is contacted here; the answer rests only on whether the app key is empty.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(appKey)) {
                        listener.onInitFail();
                    } else {
                        listener.onInitSuccess();
                    }
                }
            });
        }

        @Override
        public void preload(Map<String, Object> properties) {
            Object unitId = properties == null ? null : properties.get("unit_id");
            if (unitId == null || TextUtils.isEmpty(unitId.toString())) {
                Log.w(TAG, "preload: no unit_id, nothing to preload");
                return;
            }
            // Nothing is fetched here, while the real preload fetches native ads ahead of time.
            Log.d(TAG, "preload: unit " + unitId + " (native ads are fetched by MtgNativeHandler.load)");
        }
    }
}
