/*
 * Keeps one block's owners keyed by unique id in insertion order and moves them between states
 * under the holder's lock. load() picks the first "unload" owner in that order, so the config
 * order is the fallback order; after a failure or time-out, callers use continueToLoad to try the
 * next. Both load() and dealWithTimeOut make their outside calls (adapter load, listener) after
 * leaving the lock, so adapter work and listener code run without the holder's lock held.
 */
package com.valretix.core.crew.pool.media;

import android.os.SystemClock;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.crew.pool.PlatformState;
import com.valretix.core.crew.pool.state.IPlatformState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The owners of one media block in the order they were put (the order the config lists them),
 * each with its state. Loading goes one owner at a time: the next "unload" owner starts only when
 * none is loading and none is cached.
 */
public class MediaHolder {
    private static final String TAG = "ValretixAds_MediaHolder";
    private final String mMediaBlockId;
    private final String mPlatformTypeName;
    private final Map<String, PlatformOwner> mOwners = new LinkedHashMap<>();

    public MediaHolder(String mediaBlockId, String platformTypeName) {
        mMediaBlockId = mediaBlockId;
        mPlatformTypeName = platformTypeName;
    }

    public synchronized void put(PlatformOwner owner) {
        // A duplicate key replaces the earlier owner and keeps its original position in the
        // LinkedHashMap.
        mOwners.put(owner.getUniqueKey(), owner);
    }

    public synchronized void remove(PlatformOwner owner) {
        mOwners.remove(owner.getUniqueKey());
    }

    public synchronized void moveTo(PlatformOwner owner, IPlatformState from, IPlatformState to) {
        PlatformOwner own = mOwners.get(owner.getUniqueKey());
        // The state is checked on the stored owner. A move from a stale state, such as a late
        // answer after the owner went to blocking, is logged and dropped rather than applied.
        if (own == null || !own.isIn(from.getStatusCode())) {
            LogUtil.w(TAG, mPlatformTypeName + " " + mMediaBlockId + ": " + owner.getUniqueKey()
                    + " is not " + from.getStatusCode());
            return;
        }
        own.setState(to);
    }

    /**
     * Starts the next owner ready to load, unless one is loading or cached.
     */
    public void load() {
        PlatformOwner next = null;
        synchronized (this) {
            // Only one load runs at a time: a cached owner means the block already has an ad, and
            // a loading one must finish or time out first.
            if (count(PlatformState.LOADING) > 0 || count(PlatformState.CACHE) > 0) {
                return;
            }
            for (PlatformOwner owner : mOwners.values()) {
                if (owner.isIn(PlatformState.UNLOAD)) {
                    next = owner;
                    // Marked loading inside the lock so that a concurrent load() cannot pick the
                    // same owner.
                    next.setState(PlatformState.newState(PlatformState.LOADING));
                    break;
                }
            }
        }
        if (next != null) {
            LogUtil.d(TAG, "load " + next.getUniqueKey());
            // Started outside the lock; the owner stamps its start time and then starts the
            // adapter.
            next.load();
        }
    }

    public void continueToLoad() {
        load();
    }

    public synchronized void resetAll() {
        // A null "from" matches every owner, so all go back to unload whatever their state, in-use
        // ones included.
        setAll(null, PlatformState.UNLOAD);
    }

    /**
     * Lets go of every owner not in use.
     */
    public synchronized void dispose() {
        for (PlatformOwner owner : mOwners.values()) {
            // In-use owners are left for releaseInUse, since their ad is showing or held by the
            // caller.
            if (!owner.isIn(PlatformState.IN_USE)) {
                owner.setState(PlatformState.newState(PlatformState.DISPOSE));
            }
        }
    }

    public synchronized void releaseInUse() {
        setAll(PlatformState.IN_USE, PlatformState.DISPOSE);
    }

    /**
     * Puts cached owners back to ready to load.
     */
    public synchronized void resetReadyToLoadPlatformWhenCache() {
        setAll(PlatformState.CACHE, PlatformState.UNLOAD);
    }

    public synchronized void resetPlatform(PlatformOwner owner) {
        PlatformOwner own = mOwners.get(owner.getUniqueKey());
        if (own != null) {
            own.setState(PlatformState.newState(PlatformState.UNLOAD));
        }
    }

    public synchronized boolean hasPlatformInLoading() {
        return count(PlatformState.LOADING) > 0;
    }

    /**
     * Owners loading for timeOutTime milliseconds or longer go to "blocking" and their listener
     * hears the time out, which counts as a failed load.
     */
    public void dealWithTimeOut(int timeOutTime) {
        List<PlatformOwner> timedOut = new ArrayList<>();
        synchronized (this) {
            long now = SystemClock.elapsedRealtime();
            for (PlatformOwner owner : mOwners.values()) {
                // Example: with timeOutTime 5000, an owner stamped at 10000 times out when now is
                // 15000 (15000 - 10000 >= 5000), but not when now is 14999.
                if (owner.isIn(PlatformState.LOADING) && now - owner.getLoadStartTime() >= timeOutTime) {
                    // Set before the listener runs, so the count of loading owners already
                    // excludes this one and the next load() can start another owner.
                    owner.setState(PlatformState.newState(PlatformState.BLOCKING));
                    timedOut.add(owner);
                }
            }
        }
        // Listeners run after the lock is released.
        for (PlatformOwner owner : timedOut) {
            LogUtil.w(TAG, "load time out " + owner.getUniqueKey());
            owner.timeOut();
        }
    }

    public synchronized boolean hasPlatformInBlocking() {
        return count(PlatformState.BLOCKING) > 0;
    }

    /**
     * Timed-out owners are let go; a late answer from them is ignored.
     */
    public synchronized void dealWithBlocking() {
        setAll(PlatformState.BLOCKING, PlatformState.DISPOSE);
    }

    public synchronized Map<String, Boolean> getCachePlatformName() {
        Map<String, Boolean> names = new HashMap<>();
        for (PlatformOwner owner : mOwners.values()) {
            if (owner.isIn(PlatformState.CACHE)) {
                // Keyed by third-party name, so two cached owners of the same platform give a
                // single entry.
                names.put(owner.getPlatform().getThirdPartyName(), true);
            }
        }
        return names;
    }

    public synchronized int getSizeOfPlatformState(String state) {
        return count(state);
    }

    public synchronized PlatformOwner getPlatformFromCache() {
        // Returns the first cached owner in insertion order, or null when none is cached.
        for (PlatformOwner owner : mOwners.values()) {
            if (owner.isIn(PlatformState.CACHE)) {
                return owner;
            }
        }
        return null;
    }

    public synchronized boolean hasCache() {
        return count(PlatformState.CACHE) > 0;
    }

    /**
     * True when the block has owners and all of them are blocking.
     */
    public synchronized boolean isBlocking() {
        // An empty holder is not blocking. With three owners, two blocking and one disposed, it is
        // not blocking either.
        return !mOwners.isEmpty() && count(PlatformState.BLOCKING) == mOwners.size();
    }

    private int count(String state) {
        int n = 0;
        for (PlatformOwner owner : mOwners.values()) {
            if (owner.isIn(state)) {
                n++;
            }
        }
        return n;
    }

    private void setAll(String from, String to) {
        for (PlatformOwner owner : mOwners.values()) {
            if (from == null || owner.isIn(from)) {
                owner.setState(PlatformState.newState(to));
            }
        }
    }
}
