package layaair.game.IMarket;

import android.view.View;

/**
 * Stand-in for the LayaAir engine runtime (layaair.*), written for this project from its callers; not the vendor's code.
 * The engine as the host activity drives it.
 */
public interface IPlugin {

    void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy);

    void game_plugin_set_option(String key, String value);

    void game_plugin_init(int value);

    /** The view the host sets as its content. */
    View game_plugin_get_view();

    void game_plugin_onPause();

    void game_plugin_onResume();

    void game_plugin_onDestory();
}
