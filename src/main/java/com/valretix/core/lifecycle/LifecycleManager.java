/*
 * Dispatches Android activity lifecycle events to listeners registered per activity class. A
 * single instance registers itself with the application on the first getInstance call. Listeners
 * are stored under the activity's canonical class name, so they fire for every instance of that
 * class, not just the Activity object passed at registration. Each callback returns early for
 * class names never registered. Otherwise it calls the listeners on a copy of their set, so a
 * listener may register or unregister during dispatch.
 */
package com.valretix.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valretix.core.ClientProperties;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile so the double-checked getInstance never hands out a partly constructed instance.
     */
    private static volatile LifecycleManager instance;

    /**
     * Activity与监听器映射
     */
    private Map<String, Set<ActivityLifeCycleListener>> mLifecycleListener = new HashMap<>();

    /**
     * 保存的已经注册监听器的Activity名字
     */
    private Set<String> mWatchActivities = new HashSet<>();

    /**
     * Casts the stored application context to Application, so ClientProperties.sApplicationContext
     * must hold the Application before the first getInstance call.
     */
    private LifecycleManager() {
        ((Application) ClientProperties.sApplicationContext).registerActivityLifecycleCallbacks(this);
    }

    /**
     * Only the first call constructs the manager and hooks into the application's callbacks; later
     * calls return the same object.
     */
    public static LifecycleManager getInstance() {
        if (instance == null) {
            synchronized (LifecycleManager.class) {
                if (instance == null) {
                    instance = new LifecycleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册监听器
     *
     * @param listener  生命周期监听器
     * @param activity  要监听的Activity
     */
    public void register(ActivityLifeCycleListener listener, Activity activity) {
        if (listener == null || activity == null) {
            return;
        }
        // Keyed by class, so two instances of the same Activity class share one listener set.
        String activityName = activity.getClass().getCanonicalName();
        // The set is created under a lock on this manager, with a re-check inside, so racing
        // registrations for a new class don't replace each other's set.
        if (mLifecycleListener.get(activityName) == null) {
            synchronized (LifecycleManager.this) {
                if (mLifecycleListener.get(activityName) == null) {
                    Set<ActivityLifeCycleListener> set = new HashSet<>();
                    mLifecycleListener.put(activityName, set);
                }
            }
        }
        // A HashSet holds each listener once, so registering the same listener twice for a class
        // still yields one call per event.
        mLifecycleListener.get(activityName).add(listener);
        // The class stays watched for good; unRegister only empties the listener set.
        mWatchActivities.add(activityName);
    }

    /**
     * 注销某一个Activity的监听器
     *
     * @param listener  生命周期监听器
     * @param activity  要监听的Activity
     */
    public void unRegister(ActivityLifeCycleListener listener, Activity activity) {
        if (activity == null || listener == null) {
            return;
        }
        Set<ActivityLifeCycleListener> cycleListeners;
        if ((cycleListeners = mLifecycleListener.get(activity.getClass().getCanonicalName())) == null) {
            return;
        }
        // Only the listener is removed; later events for the class still dispatch, over an empty
        // copy if none remain.
        cycleListeners.remove(listener);
    }


    /**
     * The copy taken below prevents ConcurrentModificationException when a listener changes the
     * set inside its callback.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String activityName = activity.getClass().getCanonicalName();

        if (!mWatchActivities.contains(activityName)) {
            return;
        }

        Set<ActivityLifeCycleListener> set = mLifecycleListener.get(activityName);
        Iterator<ActivityLifeCycleListener> iterator = new HashSet<>(set).iterator();
        while (iterator.hasNext()) {
            iterator.next().afterActivityCreate(activity, savedInstanceState);
        }
    }

    /**
     * Same gate and copy as onActivityCreated, forwarding to afterActivityStart.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        String activityName = activity.getClass().getCanonicalName();

        if (!mWatchActivities.contains(activityName)) {
            return;
        }

        Set<ActivityLifeCycleListener> set = mLifecycleListener.get(activityName);
        Iterator<ActivityLifeCycleListener> iterator = new HashSet<>(set).iterator();
        while (iterator.hasNext()) {
            iterator.next().afterActivityStart(activity);
        }
    }

    /**
     * Same dispatch pattern, forwarding to afterActivityResumed.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        String activityName = activity.getClass().getCanonicalName();

        if (!mWatchActivities.contains(activityName)) {
            return;
        }

        Set<ActivityLifeCycleListener> set = mLifecycleListener.get(activityName);
        Iterator<ActivityLifeCycleListener> iterator = new HashSet<>(set).iterator();
        while (iterator.hasNext()) {
            iterator.next().afterActivityResumed(activity);
        }
    }

    /**
     * Same dispatch pattern, forwarding to afterActivityPaused.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        String activityName = activity.getClass().getCanonicalName();

        if (!mWatchActivities.contains(activityName)) {
            return;
        }

        Set<ActivityLifeCycleListener> set = mLifecycleListener.get(activityName);
        Iterator<ActivityLifeCycleListener> iterator = new HashSet<>(set).iterator();
        while (iterator.hasNext()) {
            iterator.next().afterActivityPaused(activity);
        }
    }

    /**
     * Same dispatch pattern, forwarding to afterActivityStopped.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        String activityName = activity.getClass().getCanonicalName();

        if (!mWatchActivities.contains(activityName)) {
            return;
        }

        Set<ActivityLifeCycleListener> set = mLifecycleListener.get(activityName);
        Iterator<ActivityLifeCycleListener> iterator = new HashSet<>(set).iterator();
        while (iterator.hasNext()) {
            iterator.next().afterActivityStopped(activity);
        }
    }

    /**
     * Forwards the outState bundle so listeners can write to it before the activity saves it.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        String activityName = activity.getClass().getCanonicalName();

        if (!mWatchActivities.contains(activityName)) {
            return;
        }

        Set<ActivityLifeCycleListener> set = mLifecycleListener.get(activityName);
        Iterator<ActivityLifeCycleListener> iterator = new HashSet<>(set).iterator();
        while (iterator.hasNext()) {
            iterator.next().whenActivitySaveInstanceState(activity, outState);
        }
    }

    /**
     * Listeners are not dropped when an activity is destroyed; they stay attached to the class for
     * its later instances.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        String activityName = activity.getClass().getCanonicalName();

        if (!mWatchActivities.contains(activityName)) {
            return;
        }

        Set<ActivityLifeCycleListener> set = mLifecycleListener.get(activityName);
        Iterator<ActivityLifeCycleListener> iterator = new HashSet<>(set).iterator();
        while (iterator.hasNext()) {
            iterator.next().afterActivityDestroyed(activity);
        }
    }
}
