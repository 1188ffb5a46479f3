package com.valretix.ads.api;

import android.view.View;

/**
 * One template (express) ad as loaded by a platform; each platform wraps its own SDK object.
 */
public abstract class ExpressNativeAdData {

    /**
     * @return the ad's view, ready to be added to the caller's container
     */
    public abstract View getExpressAdView();
}
