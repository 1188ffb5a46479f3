package layaair.game.browser;

import android.util.Log;

/**
 * Stand-in for the LayaAir engine runtime (layaair.*), written for this project from its callers; not the vendor's code.
 * There is no script engine here: RunJS logs the script it is given under "LayaEngine".
 */
public class ConchJNI {

    private static final String TAG = "LayaEngine";

    public static void RunJS(String script) {
        Log.i(TAG, "RunJS: " + script);
    }
}
