/*
 * Process-wide registry keyed by each manager's concrete class and guarded by the instance's lock.
 */
package com.valretix.core.tsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one SDK manager per platform manager class: the first instance registered. Adapters make
 * a new manager per call, so later instances get the first one back and forward their init to it.
 */
public class SDKCenter {
    private static final SDKCenter INSTANCE = new SDKCenter();
    private final Map<Class<?>, IPlatformSDKManager> mManagers = new HashMap<>();

    public static SDKCenter getInstance() {
        return INSTANCE;
    }

    public synchronized IPlatformSDKManager register(BasePlatformSDKManager manager) {
        IPlatformSDKManager registered = mManagers.get(manager.getClass());
        // The first registration wins. A later instance of the same class is not stored and the
        // caller gets the stored one back; subclasses count as separate keys.
        if (registered == null) {
            mManagers.put(manager.getClass(), manager);
            registered = manager;
        }
        return registered;
    }
}
