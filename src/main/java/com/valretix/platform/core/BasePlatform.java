/*
 * Common base for every adapter. The core calls setUp and setListener first, then loadWithInit,
 * which runs the platform SDK's init and, on success, startLoad's checks and preload. Adapters
 * raise results through callAdEvent, callLoadFailedEvent, callShowFailedEvent and callReward. Each
 * of these logs through post, then calls the listener on the main thread, directly when already on
 * it. Load failure codes raised as events are rerouted, report-only events stop at the log, and
 * cancelAutoReport drops the automatic log line for chosen events. The activity hooks are empty
 * for subclasses to override.
 */
package com.valretix.platform.core;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.checker.CheckPlugin;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.lifecycle.ActivityLifeCycleListener;
import com.valretix.core.lifecycle.LifecycleManager;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Root of every platform adapter. The core gives it the caller's activity, its ids and keys and
 * a listener; the adapter raises its events here and they go to the SDK log, the checker's call
 * log and, on the main thread, to the listener.
 * Events: 2 loaded, 4 shown, 8 clicked, 16 closed, 64 skipped, 4102 splash tick; 4100 and 8193
 * are reported only.
 */
public abstract class BasePlatform implements ActivityLifeCycleListener {

    /**
     * How the core hears an adapter.
     */
    public interface PlatformListener {
        void onPlatformEvent(BasePlatform platform, int event, Object data);

        void onPlatformLoadFailed(BasePlatform platform, int code, String msg);

        void onPlatformShowFailed(BasePlatform platform, int code, String msg, Object data);

        void onPlatformReward(BasePlatform platform, boolean rewarded);
    }

    private static final String TAG = "ValretixAds_BasePlatform";

    /**
     * These start as empty strings rather than null, so lines built by post before setUp show
     * nothing in place of a missing value.
     */
    protected String mUniqueKey = "";
    protected String mMediaBlockId = "";
    protected String mThirdPartyBlockId = "";
    protected String mAppKey = "";
    protected String mAppSecret = "";
    protected AdSlot mSlot;
    /**
     * Set by the core when it asks the adapter to show; adapters use it to tell a show failure
     * from a load failure on the same SDK callback.
     */
    protected boolean isCallShow;

    private Activity mActivity;
    private int mAdType;
    private PlatformListener mListener;
    /**
     * Events in this set are still delivered to the listener; only callAdEvent's automatic log and
     * checker line is skipped.
     */
    private final Set<Integer> mCanceledReports = new HashSet<>();
    /**
     * Bound to the main looper when the adapter is built, so tasks posted here run on the main
     * thread whichever thread built the adapter.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Called by the core once, right after the adapter is created.
     */
    public void setUp(Activity activity, int adType, String uniqueKey, String mediaBlockId,
                      Result.PlatformConfig config, AdSlot slot) {
        mActivity = activity;
        mAdType = adType;
        mUniqueKey = uniqueKey;
        mMediaBlockId = mediaBlockId;
        // config must be non-null, since appKey, appSecret and thirdPartyBlockId are read from it
        // without a check.
        mAppKey = config.appKey;
        mAppSecret = config.appSecret;
        mThirdPartyBlockId = config.thirdPartyBlockId;
        mSlot = slot;
    }

    /**
     * A null listener is allowed: every delivery checks it, so events are then only logged.
     */
    public void setListener(PlatformListener listener) {
        mListener = listener;
    }

    public void setCallShow(boolean callShow) {
        isCallShow = callShow;
    }

    /**
     * Inits the platform SDK, then loads: a failed init, a failed check or a throw ends the load
     * with a load failure.
     */
    public void loadWithInit() {
        // Cleared at the start of every load, so a failure during this load is not taken as a show
        // failure by adapters that read isCallShow.
        isCallShow = false;
        IPlatformSDKManager manager = getPlatformSDKManager();
        // With no manager there is no init step, and the load starts at once on the calling
        // thread.
        if (manager == null) {
            startLoad();
            return;
        }
        // Whatever thread the init callback uses, the load failure still reaches the listener on
        // the main thread through runOnMain.
        manager.init(getContext(), mAppKey, mAppSecret, new InitCallback() {
            @Override
            public void onSuccess() {
                startLoad();
            }

            @Override
            public void onError(int code, String reason) {
                callLoadFailedEvent(code, reason);
            }
        });
    }

    private void startLoad() {
        try {
            // If any of the three hooks returns false, the load ends with 1003. All three return
            // true by default, so only overriding subclasses can stop a load here.
            if (!isSDKInclude() || !isSupported() || !checkBeforePreload()) {
                callLoadFailedEvent(1003, "Ads provider init fail.");
                return;
            }
            preload();
        } catch (Throwable e) {
            LogUtil.e(TAG, "load error " + mUniqueKey + ": " + e);
            callLoadFailedEvent(1900, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Starts a load; the result comes back as event 2 or a load failure.
     */
    public abstract void preload();

    public abstract IPlatformSDKManager getPlatformSDKManager();

    public abstract String getPlatformVersion();

    public abstract String getThirdPartyName();

    /**
     * The factory ad type name this adapter serves ("Video", "Splash", ...).
     */
    public abstract String getPlatformTypeName();

    public boolean isSDKInclude() {
        return true;
    }

    public boolean isSupported() {
        return true;
    }

    public boolean checkBeforePreload() {
        return true;
    }

    /**
     * @return the caller's activity
     */
    public Activity getContext() {
        return mActivity;
    }

    /**
     * Returns false before setUp gives an activity, and once that activity is finishing or
     * destroyed.
     */
    public boolean isContextValid() {
        return mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed();
    }

    public String getUniqueId() {
        return mUniqueKey;
    }

    public String getThirdPartyBlockId() {
        return mThirdPartyBlockId;
    }

    public String getMediaBlockId() {
        return mMediaBlockId;
    }

    // ---- events ----

    public void callAdEvent(int event) {
        callAdEvent(event, null);
    }

    public void callTick(long millisUntilFinished) {
        // The time left is boxed as a Long payload on event 4102, which MGSplashAd passes to
        // onTick.
        callAdEvent(4102, millisUntilFinished);
    }

    public void callAdEvent(final int event, final Object data) {
        // A load failure code or a report-only event raised as an event means the same as its
        // own call.
        if (isLoadFailureCode(event)) {
            // For example, callAdEvent(4001, null) becomes callLoadFailedEvent(4001, "null") and
            // is never reported as an event.
            callLoadFailedEvent(event, String.valueOf(data));
            return;
        }
        if (event == 4100 || event == 8193) {
            report(event);
            return;
        }
        // The report happens on the raising thread before delivery, so the log shows the event
        // even when no listener is set.
        if (!mCanceledReports.contains(event)) {
            report(event);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlatformEvent(BasePlatform.this, event, data);
                }
            }
        });
    }

    public void callLoadFailedEvent(final int code, final String msg) {
        post("load failed: " + code + " " + msg);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlatformLoadFailed(BasePlatform.this, code, msg);
                }
            }
        });
    }

    /**
     * Delivers exactly as callLoadFailedEvent does.
     */
    public void callPreloadFailedEvent(int code, String msg) {
        callLoadFailedEvent(code, msg);
    }

    public void callShowFailedEvent(int code, String msg) {
        callShowFailedEvent(code, msg, null);
    }

    /**
     * Raises a show failure with null data, the same as callShowFailedEvent(code, msg).
     */
    public void callShowFailedAndUnlock(int code, String msg) {
        callShowFailedEvent(code, msg, null);
    }

    public void callShowFailedEvent(final int code, final String msg, final Object data) {
        post("show failed: " + code + " " + msg);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlatformShowFailed(BasePlatform.this, code, msg, data);
                }
            }
        });
    }

    public void callReward(final boolean rewarded) {
        post("reward: " + rewarded);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlatformReward(BasePlatform.this, rewarded);
                }
            }
        });
    }

    /**
     * Writes a status to the SDK log and the checker's call log; it does not reach the caller.
     */
    public void report(int status) {
        // An unknown status is named "event"; for example, report(5) logs "event (5)".
        post(eventName(status) + " (" + status + ")");
    }

    /**
     * Stops the automatic report of this event; the adapter then reports it by hand.
     */
    public void cancelAutoReport(int status) {
        // The set only grows, because nothing removes from it, so a cancel lasts for the adapter's
        // life.
        mCanceledReports.add(status);
    }

    private void post(String message) {
        // For example, a third-party name "GDT", key "k1" and report(2) give "GDT [k1] loaded
        // (2)".
        String text = getThirdPartyName() + " [" + mUniqueKey + "] " + message;
        LogUtil.i(TAG, text);
        // Every line also reaches the checker's call log, filed under this adapter's ad type and
        // media block id.
        CheckPlugin.get().postPlatformMessage(mAdType, mMediaBlockId, text);
    }

    private static boolean isLoadFailureCode(int code) {
        // Only these codes are rerouted by callAdEvent; any other number is treated as an event.
        return code == 1002 || code == 1003 || code == 1005 || code == 1800 || code == 1900
                || code == 4001 || code == 4003 || code == 4004 || code == 4015;
    }

    private static String eventName(int event) {
        switch (event) {
            case 2:
                return "loaded";
            case 4:
                return "shown";
            case 8:
                return "clicked";
            case 16:
                return "closed";
            case 64:
                return "skipped";
            case 4100:
                return "show called";
            case 4102:
                return "tick";
            case 8193:
                return "finished";
            default:
                return "event";
        }
    }

    // ---- helpers ----

    public void postTask(Runnable task) {
        // Always posts, even from the main thread, so the task runs after the current one.
        // runOnMain instead runs the task at once when already on the main thread.
        mMainHandler.post(task);
    }

    private void runOnMain(Runnable task) {
        // On the main thread the listener is called before the raising method returns. From other
        // threads it is called later, in the order the tasks were posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mMainHandler.post(task);
        }
    }

    public boolean isVisibleToUser(ViewGroup view) {
        // True only when the view is non-null, shown all the way up its hierarchy and at least
        // partly on screen. A view fully clipped off screen gives false.
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * Registers this adapter with LifecycleManager for the activity's callbacks.
     */
    public void watchActivity(Activity activity) {
        // Subclasses call this to receive the after-activity hooks below; unWatchActivity undoes
        // it.
        LifecycleManager.getInstance().register(this, activity);
    }

    public void unWatchActivity(Activity activity) {
        LifecycleManager.getInstance().unRegister(this, activity);
    }

    /**
     * All activity hooks are empty here; AbstractFixedNativePlatform and BaseSplashPlatform
     * override the pause, resume and destroy ones.
     */
    @Override
    public void afterActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void afterActivityStart(Activity activity) {
    }

    @Override
    public void afterActivityResumed(Activity activity) {
    }

    @Override
    public void afterActivityPaused(Activity activity) {
    }

    @Override
    public void afterActivityStopped(Activity activity) {
    }

    @Override
    public void whenActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void afterActivityDestroyed(Activity activity) {
    }
}
