/*
 * Wraps one fixed native block. On load it reads the ads from the adapter itself rather than from
 * the event payload, because AbstractFixedNativePlatform stores NativeData wrappers while the
 * event may carry the SDK's raw list. Ad events and show failures are ignored. Releasing an
 * adapter calls onDestroy when the adapter is an IUILifecycle.
 */
package com.valretix.openapi;

import android.app.Activity;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.NativeData;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.platform.core.BasePlatform;
import com.valretix.platform.core.IUILifecycle;
import com.valretix.platform.nativead.AbstractFixedNativePlatform;

import java.util.List;

/**
 * Fixed native ("NativeV2") ads of one block: load() hands the loaded ads to onLoaded.
 * destroy() lets them go.
 */
public class MGNativeAd extends MGBaseAd {

    public interface NativeCallback {
        void onLoaded(List<NativeData> ads);

        void onLoadFailed(int code, String msg);
    }

    private final NativeCallback mCallback;

    MGNativeAd(Activity activity, AdSlot slot, NativeCallback callback) {
        super(activity, slot, 10, "NativeV2");
        mCallback = callback;
    }

    @Override
    void onLoaded(PlatformOwner owner, Object data) {
        use(owner);
        // The cast assumes the owner's platform is an AbstractFixedNativePlatform, as every
        // "NativeV2" adapter is. The list can be empty, since the adapter starts with an empty
        // list.
        mCallback.onLoaded(((AbstractFixedNativePlatform) owner.getPlatform()).getNativeADData());
    }

    @Override
    void onLoadFailed(int code, String msg) {
        mCallback.onLoadFailed(code, msg);
    }

    @Override
    void onAdEvent(BasePlatform platform, int event, Object data) {
    }

    @Override
    void onShowFailed(BasePlatform platform, int code, String msg, Object data) {
    }

    @Override
    void releasePlatform(BasePlatform platform) {
        // Adapters that are not IUILifecycle are left untouched here.
        if (platform instanceof IUILifecycle) {
            ((IUILifecycle) platform).onDestroy();
        }
    }
}
