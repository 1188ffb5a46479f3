/*
 * Starts the ValreTix ad SDK once, when the app process is created. It passes itself as the init
 * callback, so the SDK reports the outcome through onSuccess or onError, and both of those only
 * log it.
 */
package demo;

import android.app.Application;
import android.util.Log;

import com.valretix.MGAdConfig;
import com.valretix.ValreTixAdSDK;

public class LDApplication extends Application implements ValreTixAdSDK.InitCallback {

    private static final String appKey = "YOUR_VALRETIX_APP_KEY";

    @Override
    public void onCreate() {
        super.onCreate();

        // The builder chain sets the app key and this callback, enables check and debug modes,
        // allows pages over the lock screen and selects TextureView rendering before build().
        Log.e("LayaBox", "init-MGAdConfig");
        // valretix 聚合sdk集成
        ValreTixAdSDK.init(
                this,
                new MGAdConfig.Builder().setAppKey(appKey)
                        .setInitCallback(this)
                        .check()
                        .debug()
                        .allowShowPageWhenScreenLock(true)
                        .useTextureView(true)
                        .build()
        );
    }

    @Override
    public void onSuccess() {
        Log.e("LayaBox", "onSuccess: valretix sdk init success");
    }

    @Override
    public void onError(Throwable throwable) {
        Log.e("LayaBox", "onSuccess: valretix sdk init failed, message is " + throwable.getMessage());
    }

}
