/*
 * Supplies three fully qualified Kuaishou SDK class names, as a new fixed-size list on each call,
 * for KuaiShouSDKManager.getChecker.
 */
package com.valretix.room_kuaishou.check;

import com.valretix.core.check.IChecker;

import java.util.Arrays;
import java.util.Collection;

/**
 * Kuaishou SDK classes that must be present before the SDK is initialised.
 */
public class KuaiShouCheck implements IChecker {

    @Override
    public Collection<String> getClassName() {
        return Arrays.asList(
                "com.kwad.sdk.api.KsAdSDK",
                "com.kwad.sdk.api.KsLoadManager",
                "com.kwad.sdk.api.KsScene");
    }
}
