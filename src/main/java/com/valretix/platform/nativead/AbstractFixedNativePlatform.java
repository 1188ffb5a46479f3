/*
 * Base for fixed native adapters: preload calls loadAd, and the adapter keeps its status and
 * NativeData list here, which MGNativeAd reads on load. Storing data is also what starts activity
 * watching for adapters that implement IUILifecycle. The hooks compare the activity by identity
 * with the one given at setUp.
 */
package com.valretix.platform.nativead;

import android.app.Activity;

import com.valretix.ads.api.NativeData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.platform.core.BasePlatform;
import com.valretix.platform.core.IUILifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the fixed native ("NativeV2") adapters: loadAd() loads; the adapter stores its
 * NativeData wrappers with setNativeADData before raising event 2, whose payload may be the
 * SDK's raw list. The caller gets the stored wrappers. An adapter that is an IUILifecycle follows
 * its own activity once it has data: that activity's resume, pause and destroy reach it; other
 * activities of the same class do not.
 */
public abstract class AbstractFixedNativePlatform extends BasePlatform {

    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private List<NativeData> mNativeADData = new ArrayList<>();

    public abstract void loadAd();

    @Override
    public void preload() {
        loadAd();
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setNativeADData(List<NativeData> data) {
        mNativeADData = data;
        // getContext() is the activity from setUp, so setUp must come before any data is stored.
        // Every call registers again with LifecycleManager.
        if (this instanceof IUILifecycle) {
            watchActivity(getContext());
        }
    }

    public List<NativeData> getNativeADData() {
        return mNativeADData;
    }

    @Override
    public String getPlatformTypeName() {
        return "NativeV2";
    }

    @Override
    public void afterActivityResumed(Activity activity) {
        // Compared by identity, not equals, so another instance of the same activity class is
        // ignored.
        if (this instanceof IUILifecycle && activity == getContext()) {
            ((IUILifecycle) this).onResume();
        }
    }

    @Override
    public void afterActivityPaused(Activity activity) {
        if (this instanceof IUILifecycle && activity == getContext()) {
            ((IUILifecycle) this).onPause();
        }
    }

    @Override
    public void afterActivityDestroyed(Activity activity) {
        if (this instanceof IUILifecycle && activity == getContext()) {
            // Unregisters before onDestroy, so this adapter gets no more callbacks from that
            // activity.
            unWatchActivity(activity);
            ((IUILifecycle) this).onDestroy();
        }
    }
}
