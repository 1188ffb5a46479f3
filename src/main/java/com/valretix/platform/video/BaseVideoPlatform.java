/*
 * Base for rewarded video adapters: adds a status query, show() and the permissions the adapter
 * lists as required. Its type name "Video" is the one MGVideoAd relies on when it casts to this
 * class.
 */
package com.valretix.platform.video;

import com.valretix.platform.core.BasePlatform;

/**
 * Base of the rewarded video adapters: load with preload(), play with show(); callReward comes
 * before the close event.
 */
public abstract class BaseVideoPlatform extends BasePlatform {

    public abstract int getStatusCode();

    public abstract void show();

    public abstract String[] requiredPermission();

    @Override
    public String getPlatformTypeName() {
        return "Video";
    }
}
