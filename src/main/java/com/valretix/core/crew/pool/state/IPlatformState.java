package com.valretix.core.crew.pool.state;

/**
 * One state an owner can be in within its media block.
 */
public interface IPlatformState {

    /**
     * @return the state name: "unload", "loading", "cache", "dispose", "inUse" or "blocking"
     */
    String getStatusCode();
}
