package layaair.autoupdateversion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;

/**
 * Stand-in for the LayaAir engine runtime (layaair.*), written for this project from its callers; not the vendor's code.
 * There is no update server here, so no newer APK is ever found: the check answers 1 (go on, as
 * the host reads it) on the main looper.
 */
public class AutoUpdateAPK {

    private static final String TAG = "LayaEngine";

    public AutoUpdateAPK(Context context, final ValueCallback<Integer> callback) {
        Log.i(TAG, "AutoUpdateAPK: checking for update (no update server, none found)");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onReceiveValue(1);
            }
        });
    }
}
