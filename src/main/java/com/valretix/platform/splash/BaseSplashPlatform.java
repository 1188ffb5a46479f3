/*
 * Base for splash adapters. MGSplashAd calls init and setSkipView when the adapter is created,
 * then show(container), which stores the container and marks the show before calling the adapter's
 * own show(). As an IUILifecycle it passes the pause, resume and destroy of every activity it
 * watches to itself. Unlike the native base, it does not check which activity the callback is for.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.platform.core.BasePlatform;
import com.valretix.platform.core.IUILifecycle;

/**
 * Base of the splash adapters: preload() loads, show() shows in mAdContainer with mSkipView.
 * Status 2 is reported automatically unless the adapter calls cancelAutoReport(2). A watched
 * activity's pause, resume and destroy reach onPause, onResume and onDestroy.
 */
public abstract class BaseSplashPlatform extends BasePlatform implements IUILifecycle {

    protected View mSkipView;
    protected ViewGroup mAdContainer;

    /**
     * Ids in: appId is ours, thirdPartyAppId the platform's app key, splashId our block id,
     * thirdPartySplashId the platform's block id. timeout, isAutoReport and isActManifest are not
     * used here (the pool times loads out; an adapter that reports by hand calls cancelAutoReport).
     */
    public void init(String appId, String thirdPartyAppId, String splashId, String thirdPartySplashId,
                     int timeout, boolean isAutoReport, boolean isActManifest) {
        // These overwrite what setUp stored from the same config; the app secret and the other
        // fields stay as setUp left them.
        mAppKey = thirdPartyAppId;
        mMediaBlockId = splashId;
        mThirdPartyBlockId = thirdPartySplashId;
    }

    public void setSkipView(View skipView) {
        mSkipView = skipView;
    }

    /**
     * Shows in the caller's container.
     */
    public void show(ViewGroup container) {
        mAdContainer = container;
        // Set before the adapter's show(), so a failure raised during that show can be told apart
        // from a load failure.
        setCallShow(true);
        show();
    }

    public void reportCloseSplashAd() {
    }

    public abstract void show();

    public abstract int getStatusCode(String splashId);

    @Override
    public String getPlatformTypeName() {
        return "Splash";
    }

    @Override
    public void afterActivityResumed(Activity activity) {
        onResume();
    }

    @Override
    public void afterActivityPaused(Activity activity) {
        onPause();
    }

    @Override
    public void afterActivityDestroyed(Activity activity) {
        // Unregisters first, so this adapter gets no further callbacks from that activity after
        // onDestroy.
        unWatchActivity(activity);
        onDestroy();
    }
}
