/*
 * Every monitor registers itself in a static list when constructed, and all monitors share one
 * main-looper Handler. wakeUp posts the check of each idle monitor. The check runs the pool's
 * timeout and blocking handling and reposts itself every second while checkLoadingTimeOut still
 * returns true.
 */
package com.valretix.core.crew.pool;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches one pool's loads on the main thread: while a platform is loading it checks once a
 * second, ends loads running LOAD_TIME_OUT or longer (they count as failed) and lets the
 * timed-out platforms go. It sleeps when nothing is loading and is woken when a load starts.
 */
public class LoadingMonitor {
    /**
     * Load time limit in milliseconds.
     */
    public static final int LOAD_TIME_OUT = 15000;
    /**
     * Code a timed-out load fails with.
     */
    public static final int TIME_OUT_CODE = 3002;
    private static final long CHECK_INTERVAL = 1000;
    /**
     * Guarded by its own lock, which also protects each monitor's mRunning flag.
     */
    private static final List<LoadingMonitor> MONITORS = new ArrayList<>();
    private static Handler sHandler;

    private final PlatformPool mPool;
    private boolean mRunning;

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            if (mPool.checkLoadingTimeOut()) {
                mPool.dealWithTimeOut(LOAD_TIME_OUT);
            }
            mPool.dealWithBlocking();
            // mRunning is updated under the lock, so a concurrent wakeUp sees either a running
            // monitor or one it may restart, and the check is never posted twice.
            synchronized (MONITORS) {
                mRunning = mPool.checkLoadingTimeOut();
                if (mRunning) {
                    sHandler.postDelayed(this, CHECK_INTERVAL);
                }
            }
        }
    };

    public LoadingMonitor(PlatformPool pool) {
        mPool = pool;
        synchronized (MONITORS) {
            MONITORS.add(this);
        }
    }

    /**
     * Starts every sleeping monitor; called when a platform starts loading.
     */
    static void wakeUp() {
        synchronized (MONITORS) {
            // The Handler is created on the first wake-up and bound to the main looper, so checks
            // run on the main thread whichever thread calls wakeUp.
            if (sHandler == null) {
                sHandler = new Handler(Looper.getMainLooper());
            }
            for (LoadingMonitor monitor : MONITORS) {
                if (!monitor.mRunning) {
                    monitor.mRunning = true;
                    sHandler.postDelayed(monitor.mCheck, CHECK_INTERVAL);
                }
            }
        }
    }
}
