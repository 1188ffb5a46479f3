/*
 * Wraps one platform adapter with the pool state that the media holder reads and writes, plus the
 * elapsed-realtime stamp of its current load. load() stamps the time before it wakes the monitor
 * and starts the adapter, so dealWithTimeOut measures from this load and not an earlier one.
 * timeOut() only forwards to the listener given at construction.
 */
package com.valretix.core.crew.pool;

import android.os.SystemClock;

import com.valretix.core.crew.pool.state.IPlatformState;
import com.valretix.platform.core.BasePlatform;

/**
 * Holds one platform adapter of one media block in the pool, with its state and the time its
 * current load started.
 */
public class PlatformOwner {

    /**
     * Told when the monitor ends this owner's load for running past its time.
     */
    public interface TimeOutListener {
        void onTimeOut(PlatformOwner owner);
    }

    private final BasePlatform mPlatform;
    private final TimeOutListener mTimeOutListener;
    /**
     * Each new owner starts ready to load, and the holder moves it on from there.
     */
    private IPlatformState mState = PlatformState.newState(PlatformState.UNLOAD);
    private long mLoadStartTime;

    public PlatformOwner(BasePlatform platform, TimeOutListener timeOutListener) {
        mPlatform = platform;
        mTimeOutListener = timeOutListener;
    }

    public String getUniqueKey() {
        return mPlatform.getUniqueId();
    }

    public String getMediaBlockId() {
        return mPlatform.getMediaBlockId();
    }

    public BasePlatform getPlatform() {
        return mPlatform;
    }

    public void setState(IPlatformState state) {
        mState = state;
    }

    public boolean isIn(String state) {
        return mState.getStatusCode().equals(state);
    }

    public long getLoadStartTime() {
        return mLoadStartTime;
    }

    /**
     * Inits the platform's SDK and loads it; the monitor is woken to watch the load's time.
     */
    public void load() {
        // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes, so load
        // durations stay comparable.
        mLoadStartTime = SystemClock.elapsedRealtime();
        LoadingMonitor.wakeUp();
        mPlatform.loadWithInit();
    }

    public void timeOut() {
        // With a null listener, a time-out changes only the state the holder has already set.
        if (mTimeOutListener != null) {
            mTimeOutListener.onTimeOut(this);
        }
    }
}
