package com.valretix.core.check;

import java.util.Collection;

/**
 * Names the classes a platform SDK needs; each is loaded before the SDK is initialised.
 */
public interface IChecker {

    /**
     * @return fully qualified class names, or null when there is nothing to check
     */
    Collection<String> getClassName();
}
