/*
 * Base for per-platform SDK managers that makes one platform's initialization happen once and
 * answers every caller with its result. Each instance registers with SDKCenter at construction,
 * and init forwards to the manager SDKCenter returned whenever that is not this object. Status
 * moves from idle to waiting when the subclass's realInit starts, then to ready or failure when
 * realInit reports back. Callers arriving while waiting are queued and answered together. Failure
 * is sticky: later calls get the stored code and message.
 */
package com.valretix.core.tsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.check.IChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BasePlatformSDKManager<T> implements IPlatformSDKManager<T> {

    /**
     * The four status values; the init path only ever moves idle to waiting, then waiting to ready
     * or failure.
     */
    public static final String IDLE = "idle";
    public static final String READY = "ready";
    public static final String WAITING = "waiting";
    public static final String FAILURE = "failure";
    /**
     * Main-looper handler shared by all subclasses, created once under handlerLock by the first
     * constructor to run.
     */
    protected static Handler mMainHandler;
    private static final Object handlerLock = new Object();
    private final String TAG;

    protected Context mContext;
    protected String status = IDLE;
    protected String mAppKey = "";
    protected String mAppSecret = "";
    /**
     * Last failure code and message, replayed to callers that arrive after init has failed.
     */
    protected int initFailedCode = -1;
    protected String initFailedMsg = "";
    /**
     * When false, an empty appKey is allowed through init.
     */
    boolean shouldCheckAppKey;
    /**
     * The manager SDKCenter returned for this instance; init treats it as the one that really
     * initializes.
     */
    protected IPlatformSDKManager registeredManager;
    /**
     * Callbacks waiting on the in-flight realInit; each is answered once and the list is then
     * cleared.
     */
    private List<InitCallback> waitingCallbacks = new ArrayList<>();

    public BasePlatformSDKManager() {
        this(true);
    }

    /**
     * TAG uses the runtime subclass name, so each platform logs under its own tag.
     */
    public BasePlatformSDKManager(boolean shouldCheckAppKey) {
        TAG = "ValretixAds_" + this.getClass().getSimpleName();
        this.shouldCheckAppKey = shouldCheckAppKey;
        registeredManager = SDKCenter.getInstance().register(this);
        if (mMainHandler == null) {
            synchronized (handlerLock) {
                if (mMainHandler == null) {
                    mMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void init(Context context, String appKey, String appSecret, final InitCallback initCallback) {
        final BasePlatformSDKManager realSDKManager;
        if (registeredManager != this) {
            registeredManager.init(context, appKey, appSecret, initCallback);
            return;
        } else {
            mAppKey = appKey;
            mAppSecret = appSecret;
            realSDKManager = (BasePlatformSDKManager) registeredManager;
        }
        // These fast paths read status without the lock; the checks repeat inside it because
        // status can change in between.
        if (TextUtils.equals(realSDKManager.getStatus(), FAILURE)) {
            Log.d("tag_valretix", "init failed: code=6004 , message=platform sdk already init failed");
            LogUtil.d(TAG, "init failed, the sdk already init and is failure");
            initCallback.onError(6004, "platform sdk already init failed");
            return;
        }
        if (TextUtils.equals(realSDKManager.getStatus(), READY)) {
            initCallback.onSuccess();
            return;
        }
        // Locks the registered manager, which is this object on this path, matching the lock the
        // realInit callbacks take.
        synchronized (registeredManager) {
            // An init is already running, so this caller is queued and answered when realInit
            // reports back.
            if (realSDKManager.getStatus().equals(WAITING)) {
                waitingCallbacks.add(initCallback);
                return;
            }

            if (TextUtils.equals(realSDKManager.getStatus(), FAILURE)) {
                Log.d("tag_valretix", "init failed: code=" + initFailedCode + " , message=" + initFailedMsg);
                LogUtil.d(TAG, "init failed 2, the sdk already init and is failure");
                initCallback.onError(initFailedCode, initFailedMsg);
                return;
            }

            // If any class named by the checker cannot be loaded, init fails with 6002, and that
            // failure is kept for later calls.
            if (!checkClass(getChecker().getClassName())) {
                LogUtil.d(TAG, "init failed by miss class for third party platform to use");
                initFailedCode = 6002;
                initFailedMsg = "missing class for ad to use, please call ValreTixAdSDK.check() to check";
                realSDKManager.setStatus(FAILURE);
                Log.d("tag_valretix", "init failed: code=" + initFailedCode + " , message=" + initFailedMsg);
                initCallback.onError(6002, "missing class for ad to use, please call ValreTixAdSDK.check() to check");
                return;
            }

            // A null or empty appKey fails with 4016 only when shouldCheckAppKey is true.
            if (TextUtils.isEmpty(appKey) && shouldCheckAppKey) {
                LogUtil.d(TAG, "init failed cause by appKey is null");
                realSDKManager.setStatus(FAILURE);
                initFailedCode = 4016;
                initFailedMsg = "platform appKey is null";
                Log.d("tag_valretix", "init failed: code=" + initFailedCode + " , message=" + initFailedMsg);
                initCallback.onError(4016, "platform appKey is null");
                return;
            }

            if (TextUtils.equals(realSDKManager.getStatus(), READY)) {
                initCallback.onSuccess();
                return;
            }
            // Status becomes waiting before realInit starts, so concurrent callers queue instead
            // of starting a second init; this caller's own callback is queued and answered with
            // the rest. The context must be non-null because its application context is taken
            // here.
            realSDKManager.setStatus(WAITING);
            waitingCallbacks.add(initCallback);
            mContext = context.getApplicationContext();
            LogUtil.d(TAG, "init: appKey=" + mAppKey);
            realInit(appKey, new InitCallback() {
                @Override
                public void onSuccess() {
                    // The result may come on another thread; the lock keeps a caller from being
                    // queued between the answers and the clear.
                    synchronized (realSDKManager) {
                        realSDKManager.setStatus(READY);
                        LogUtil.d(TAG, "onSuccess: now end");
                        for (InitCallback callback : waitingCallbacks) {
                            callback.onSuccess();
                        }
                        waitingCallbacks.clear();
                    }
                }

                @Override
                public void onError(int code, String reason) {
                    // Stores the code and reason so callers arriving after the failure receive the
                    // same error.
                    synchronized (realSDKManager) {
                        realSDKManager.setStatus(FAILURE);
                        initFailedCode = code;
                        initFailedMsg = reason;
                        LogUtil.d(TAG, "sdk init failed , code is " + code + " msg " + reason);
                        Log.d("tag_valretix", "init failed: code=" + initFailedCode + " , message=" + initFailedMsg);
                        for (InitCallback callback : waitingCallbacks) {
                            callback.onError(code, reason);
                        }
                        waitingCallbacks.clear();
                    }
                }
            });
        }

    }

    /**
     * A null list means nothing to check. Any Exception from Class.forName, such as
     * ClassNotFoundException for a missing name, makes the result false.
     */
    protected boolean checkClass(Collection<String> classNames) {
        if (classNames == null) {
            return true;
        }
        try {
            for (String className : classNames) {
                Class.forName(className);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Must eventually call exactly one of onSuccess or onError; otherwise status stays waiting and
     * queued callers are never answered.
     */
    protected abstract void realInit(String appKey, InitCallback initCallback);

    /**
     * Must return a non-null checker; its class-name collection may be null, which skips the class
     * check.
     */
    protected abstract IChecker getChecker();
}
