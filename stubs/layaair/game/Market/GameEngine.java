/*
 * Options are kept in a map that init only reads to log gameUrl and localize; the first
 * game_plugin_get_view builds a black FrameLayout, and later calls return that same view.
 */
package layaair.game.Market;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * Stand-in for the LayaAir engine runtime (layaair.*), written for this project from its callers; not the vendor's code.
 * It runs no game: it keeps what it is told, logs it under "LayaEngine" and gives a plain view.
 */
public class GameEngine implements IPlugin {

    private static final String TAG = "LayaEngine";

    private final Context mContext;
    private final Map<String, String> mOptions = new HashMap<String, String>();
    private View mView;

    public GameEngine(Context context) {
        mContext = context;
        Log.i(TAG, "GameEngine created for " + context.getClass().getName());
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        Log.i(TAG, "set_runtime_proxy: " + (proxy == null ? "null" : proxy.getClass().getName()));
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        mOptions.put(key, value);
        Log.i(TAG, "set_option: " + key + "=" + value);
    }

    @Override
    public void game_plugin_init(int value) {
        Log.i(TAG, "init(" + value + ") gameUrl=" + mOptions.get("gameUrl") + " localize=" + mOptions.get("localize"));
    }

    @Override
    public View game_plugin_get_view() {
        if (mView == null) {
            FrameLayout view = new FrameLayout(mContext);
            view.setBackgroundColor(Color.BLACK);
            mView = view;
        }
        Log.i(TAG, "get_view");
        return mView;
    }

    @Override
    public void game_plugin_onPause() {
        Log.i(TAG, "onPause");
    }

    @Override
    public void game_plugin_onResume() {
        Log.i(TAG, "onResume");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.i(TAG, "onDestroy");
    }
}
