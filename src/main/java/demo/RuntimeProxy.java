/*
 * Implements the engine's IPluginRuntimeProxy; the constructor does not keep the activity it
 * receives.
 */
package demo;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The runtime proxy handed to the engine; the engine asks the host app through it.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {

    public RuntimeProxy(MainActivity mainActivity) {
    }
}
