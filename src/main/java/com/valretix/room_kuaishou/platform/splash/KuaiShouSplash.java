/*
 * Shows Kuaishou splash ads through a support Fragment, registered under channel key Kuaishou and
 * type Splash. preload requests a splash ad for the parsed block id and keeps the result in mAd.
 * show must follow a successful preload, because it builds the SDK fragment from mAd, wires its
 * interaction callbacks to events and places it in the ad container with a fragment transaction.
 * The lifecycle hooks do nothing, and getStatusCode returns 0 for any splash id.
 */
package com.valretix.room_kuaishou.platform.splash;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_kuaishou.platform.thirdparty.KuaiShouSDKManager;

@IChannel(key = "Kuaishou", type = "Splash")
public class KuaiShouSplash extends BaseSplashPlatform {

    private static final String TAG = "ValretixAds_KuaiShouSplash";
    /**
     * Written only by the load callback, where a null value means failure; show reads it to decide
     * whether it can go on.
     */
    private KsSplashScreenAd mAd = null;
    /**
     * Fallback view id given to the container when it has no positive id of its own, so the
     * fragment transaction has a target.
     */
    private int stubId = 1593844992;

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new KuaiShouSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "3.3.4.2";
    }

    @Override
    public String getThirdPartyName() {
        return "Kuaishou";
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }


    @Override
    public void preload() {
        LogUtil.i(TAG, "preload: " + mUniqueKey);
        // This check guards the cast in show, which needs getSupportFragmentManager. Any other
        // kind of context fails at once with 1800, and no request is made.
        if (getContext() instanceof FragmentActivity) {
            try {
                KsScene scene = new KsScene.Builder(Long.parseLong(mThirdPartyBlockId)).build();
                KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LogUtil.e(TAG, "onError: " + errorCode + " " + errorMsg);
                        callLoadFailedEvent(1800, errorCode + " " + errorMsg);
                    }

                    @Override
                    public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
                        LogUtil.d(TAG, "load: " + mAppKey);
                        // A null ad from the SDK is a load failure 1005, so the caller falls back.
                        mAd = ksSplashScreenAd;
                        if (mAd == null) {
                            callLoadFailedEvent(1005, "load third party ad return null");
                            return;
                        }
                        callAdEvent(2);
                    }
                });
            } catch (Exception e) {
                // Any exception thrown while building or starting the request is reported as 4001,
                // including a block id that Long.parseLong rejects.
                LogUtil.e(TAG, "Unknown error for load ad: " + e.getMessage());
                callLoadFailedEvent(4001, "failed to parse blockId ");
            }
        } else {
            callLoadFailedEvent(1800, "activity must be FragmentActivity or it's child");
        }
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show: " + mUniqueKey);
        // Calling show before a load succeeds fails with 2010.
        if (mAd == null) {
            callShowFailedEvent(2010, "ad view is invalid");
            return;
        }
        // Both calls run before the fragment exists, so they happen for every show that got past
        // the null check, even if the SDK later reports a show error.
        watchActivity(getContext());
        report(4100);
        // The SDK callbacks map to events as follows: start gives 4, click 8, end 16 and skip 64.
        // A show error becomes show failure 2600, carrying the SDK code and message joined by a
        // space.
        Fragment fragment = mAd.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "onAdClicked: ");
                callAdEvent(8);
            }

            @Override
            public void onAdShowError(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "onAdShowError: " + errorCode + " " + errorMsg);
                callShowFailedEvent(2600, errorCode + " " + errorMsg);
            }

            @Override
            public void onAdShowEnd() {
                LogUtil.d(TAG, "onAdShowEnd: ");
                callAdEvent(16);
            }

            @Override
            public void onAdShowStart() {
                LogUtil.d(TAG, "onAdShowStart");
                callAdEvent(4);
            }

            @Override
            public void onSkippedAd() {
                LogUtil.d(TAG, "onSkippedAd: ");
                callAdEvent(64);
            }
        });
        // A container id above 0 is used as it is; otherwise the container is given stubId, so
        // replace targets the container's own view id.
        int resId = stubId;
        if (mAdContainer.getId() > 0) {
            resId = mAdContainer.getId();
            LogUtil.d(TAG, "show: use container id " + resId);
        } else {
            LogUtil.d(TAG, "show: use auto id " + resId);
            mAdContainer.setId(stubId);
        }
        // The cast holds only while the context is still the FragmentActivity that preload
        // checked.
        FragmentActivity act = (FragmentActivity) getContext();
        act.getSupportFragmentManager().beginTransaction().replace(resId, fragment).commit();
    }

    @Override
    public int getStatusCode(String splashId) {
        return 0;
    }


}
