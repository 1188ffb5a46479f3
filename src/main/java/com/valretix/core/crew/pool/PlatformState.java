/*
 * Turns a state name into an IPlatformState. States are compared only by name through
 * getStatusCode, so a fresh instance per transition works and instance identity never matters.
 */
package com.valretix.core.crew.pool;

import com.valretix.core.crew.pool.state.IPlatformState;

/**
 * Owner states by name: "unload" (ready to load), "loading", "cache" (loaded), "inUse" (shown or
 * handed to the caller), "blocking" (load timed out) and "dispose" (failed or let go).
 */
public class PlatformState implements IPlatformState {
    public static final String UNLOAD = "unload";
    public static final String LOADING = "loading";
    public static final String CACHE = "cache";
    public static final String DISPOSE = "dispose";
    public static final String IN_USE = "inUse";
    public static final String BLOCKING = "blocking";

    private final String mName;

    private PlatformState(String name) {
        mName = name;
    }

    /**
     * Any string is accepted; because isIn compares with equals, an unknown name matches only
     * itself.
     */
    public static IPlatformState newState(String state) {
        return new PlatformState(state);
    }

    @Override
    public String getStatusCode() {
        return mName;
    }
}
