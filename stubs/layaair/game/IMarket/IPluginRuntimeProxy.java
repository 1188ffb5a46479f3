package layaair.game.IMarket;

/**
 * Stand-in for the LayaAir engine runtime (layaair.*), written for this project from its callers; not the vendor's code.
 * The host app's side handed to the engine; the present code calls nothing on it.
 */
public interface IPluginRuntimeProxy {
}
