/*
 * Base for helpers that fetch device ids through the MSA SDK and pass them to a listener as
 * APPIDS.
 */
package com.valretix.adutil.safe.base;

import android.content.Context;

/**
 * A helper that reads the device ids through one version of the MSA (OAID) SDK and hands them to
 * its listener.
 */
public abstract class BaseMiiHelper {

    /**
     * Gets the ids once the SDK has them.
     */
    public interface AppIdsUpdater {
        void onCatch(APPIDS ids);
    }

    /**
     * This field is where the ids are delivered; set it before init.
     */
    protected AppIdsUpdater _listener;

    public void setListener(AppIdsUpdater listener) {
        _listener = listener;
    }

    /**
     * Starts the SDK; the ids reach the listener when the SDK answers.
     */
    public abstract void init(Context ctx) throws Exception;

    public abstract void getDeviceIds(Context ctx);
}
