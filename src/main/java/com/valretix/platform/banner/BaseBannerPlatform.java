/*
 * Base for banner adapters: adds a status query, showing into a caller-given container and
 * destroy() to BasePlatform, and gives the factory type name "Banner".
 */
package com.valretix.platform.banner;

import android.view.ViewGroup;

import com.valretix.platform.core.BasePlatform;

/**
 * Base of the banner adapters: preload() loads (2 loaded, or a load failure), show(container)
 * puts the loaded banner view into the caller's container (4 shown, 8 clicked, 16 closed, or a
 * show failure), destroy() frees it.
 */
public abstract class BaseBannerPlatform extends BasePlatform {

    public abstract int getStatusCode();

    public abstract void show(ViewGroup container);

    public abstract void destroy();

    @Override
    public String getPlatformTypeName() {
        return "Banner";
    }
}
