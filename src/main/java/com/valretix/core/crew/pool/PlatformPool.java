/*
 * Keeps one pool per integer sub-SDK type, registering PlatformOwner objects by unique key and
 * grouping them into one MediaHolder per media block id. A block's holder is created the first
 * time an owner for that block is put. Most public methods look up the holder by block id and hand
 * the work to it: loading, state moves, resets, disposal, timeout and blocking sweeps, and cache
 * queries. Callers must put at least one owner for a block before calling the per-block methods
 * that do not check for a missing holder. Otherwise the lookup returns null and the call throws
 * NullPointerException.
 */
package com.valretix.core.crew.pool;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.crew.pool.media.MediaHolder;
import com.valretix.core.crew.pool.state.IPlatformState;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlatformPool {
    /**
     * One pool per sub-SDK type; getInstance relies on this map's own lock for the second, locked
     * check.
     */
    private static final Map<Integer, PlatformPool> POOL_HOLDER = Collections.synchronizedMap(new HashMap<Integer, PlatformPool>());
    /**
     * Registry of every owner by unique key; put, remove and moveTo consult it to decide whether
     * an owner is known.
     */
    Map<String, PlatformOwner> mCheckMap;
    Map<String, Map<String, PlatformOwner>> mPools;
    /**
     * Guards holder creation so two threads putting the first owners of the same block end up
     * sharing one holder.
     */
    Object mMediaLock;
    private String TAG = "";
    private LoadingMonitor monitor;
    /**
     * Block id to holder; put is the only method here that adds entries, and none removes them.
     */
    private Map<String, MediaHolder> mMediaHolders;

    private PlatformPool() {
        mCheckMap = Collections.synchronizedMap(new HashMap<String, PlatformOwner>());
        mMediaLock = new Object();
        mMediaHolders = Collections.synchronizedMap(new HashMap<String, MediaHolder>());

        // 平台池, 每个媒体位中每个平台各有所处状态
        // 未加载状态={unique_key:PlatformOwner,...}
        mPools = new HashMap<>();
        // Six state names, each mapped to its own empty owner map keyed by unique key.
        String[] stateNames = {
                PlatformState.UNLOAD,
                PlatformState.LOADING,
                PlatformState.CACHE,
                PlatformState.DISPOSE,
                PlatformState.IN_USE,
                PlatformState.BLOCKING
        };
        for (String state : Arrays.asList(stateNames)) {
            mPools.put(state, new HashMap<String, PlatformOwner>());
        }
        TAG = "ValretixAds_PlatformPool";
        monitor = new LoadingMonitor(this);
    }

    /**
     * The first read skips the lock; the re-read inside the lock stops two racing callers from
     * each creating a pool for the same type. For example, getInstance(1) called twice returns one
     * object, while getInstance(2) returns a different one.
     */
    public static PlatformPool getInstance(int subSdkType) {
        PlatformPool result = POOL_HOLDER.get(subSdkType);
        if (result == null) {
            synchronized (POOL_HOLDER) {
                result = POOL_HOLDER.get(subSdkType);
                if (result == null) {
                    result = new PlatformPool();
                    POOL_HOLDER.put(subSdkType, result);
                }
            }
        }
        return result;
    }

    /**
     * True once any owner with this block id has been put; remove does not clear it.
     */
    public boolean contains(String mediaBlockId) {
        return mMediaHolders.get(mediaBlockId) != null;
    }

    /**
     * Null is ignored, and an owner whose unique key is already registered is ignored too, so the
     * first owner with a key wins.
     */
    public void put(PlatformOwner owner) {
        if (owner == null) {
            return;
        }
        if (mCheckMap.containsKey(owner.getUniqueKey())) {
            return;
        }
        mCheckMap.put(owner.getUniqueKey(), owner);
        // Double-checked creation: the inner re-check under mMediaLock prevents a second holder
        // from replacing one another thread just made.
        if (!mMediaHolders.containsKey(owner.getMediaBlockId())) {
            synchronized (mMediaLock) {
                LogUtil.d(TAG, "create media holder " + owner.getMediaBlockId());
                if (!mMediaHolders.containsKey(owner.getMediaBlockId())) {
                    // The holder takes the platform type name of the first owner put for its
                    // block.
                    MediaHolder holder = new MediaHolder(owner.getMediaBlockId(), owner.getPlatform().getPlatformTypeName());
                    mMediaHolders.put(owner.getMediaBlockId(), holder);
                }
            }
        }
        MediaHolder mediaHolder = mMediaHolders.get(owner.getMediaBlockId());
        mediaHolder.put(owner);
    }

    /**
     * Each owner's state is set from the state name before put, so the state changes even when put
     * then skips the owner as a duplicate key.
     */
    public void putAll(Collection<PlatformOwner> owners, String state) {
        if (owners == null) {
            return;
        }
        for (PlatformOwner owner : owners) {
            if (owner == null) {
                continue;
            }
            owner.setState(PlatformState.newState(state));
            put(owner);
        }
    }

    /**
     * Only owners registered by key are removed, from both the registry and their block's holder;
     * the holder itself stays.
     */
    public void remove(PlatformOwner owner) {
        if (owner == null) {
            return;
        }
        if (!mCheckMap.containsKey(owner.getUniqueKey())) {
            return;
        }
        mCheckMap.remove(owner.getUniqueKey());
        MediaHolder mediaHolder = mMediaHolders.get(owner.getMediaBlockId());
        mediaHolder.remove(owner);
    }


    /**
     * Membership is tested by value, not key, and unknown owners are ignored; from and to must be
     * non-null because the log line reads their status codes.
     */
    public void moveTo(PlatformOwner owner, IPlatformState from, IPlatformState to) {
        if (!mCheckMap.containsValue(owner)) {
            return;
        }
        LogUtil.d(TAG, "moveTo: " + owner.getUniqueKey() + " from " + from.getStatusCode() + " to " + to.getStatusCode());
        mMediaHolders.get(owner.getMediaBlockId()).moveTo(owner, from, to);
    }

    /**
     * Looks an owner up by unique key across all blocks; null if it was never put or has been
     * removed.
     */
    public PlatformOwner getFromTank(String ownerKey) {
        return mCheckMap.get(ownerKey);
    }


    public void loadUnloadPlatform(String mediaBlockId) {
        MediaHolder mediaHolder = mMediaHolders.get(mediaBlockId);
        mediaHolder.load();
    }

    public void continueToLoad(String mediaBlockId) {
        mMediaHolders.get(mediaBlockId).continueToLoad();
    }


    /**
     * Unlike its neighbours, this tolerates an unknown block id and does nothing.
     */
    public void releaseAll(String mediaBlockId) {
        if (!mMediaHolders.containsKey(mediaBlockId)) {
            return;
        }
        mMediaHolders.get(mediaBlockId).resetAll();
    }


    public void disposeAll(String mediaBlockId) {
        mMediaHolders.get(mediaBlockId).dispose();
    }

    public void releaseInUse(String mediaBlockId) {
        mMediaHolders.get(mediaBlockId).releaseInUse();
    }

    public void resetReadyToLoadPlatform(String mediaBlockId) {
        mMediaHolders.get(mediaBlockId).resetReadyToLoadPlatformWhenCache();
    }

    /**
     * The owner is found by key in the global registry and then reset through the given block's
     * holder; an unknown key is a no-op.
     */
    public void reset(String mediaBlockId, String key) {
        PlatformOwner owner = getFromTank(key);
        if (owner == null) {
            return;
        }
        mMediaHolders.get(mediaBlockId).resetPlatform(owner);
    }


    /**
     * True as soon as any block has a platform loading; the loop walks a copy of the keys so
     * holders added meanwhile don't disturb it.
     */
    public boolean checkLoadingTimeOut() {
        if (mMediaHolders.size() == 0) {
            return false;
        }
        Set<String> keys = new HashSet<>(mMediaHolders.keySet());
        for (String mediaBlockId : keys) {
            MediaHolder mediaHolder = mMediaHolders.get(mediaBlockId);
            if (mediaHolder.hasPlatformInLoading()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasInLoading(String mediaBlockId) {
        MediaHolder mediaHolder = mMediaHolders.get(mediaBlockId);
        return mediaHolder.hasPlatformInLoading();
    }

    /**
     * Only holders that report a loading platform receive the timeout value; MediaHolder decides
     * what it means.
     */
    public void dealWithTimeOut(int timeOutTime) {
        if (mMediaHolders.size() == 0) {
            return;
        }
        Set<String> keys = new HashSet<>(mMediaHolders.keySet());
        for (String mediaBlockId : keys) {
            MediaHolder mediaHolder = mMediaHolders.get(mediaBlockId);
            if (mediaHolder.hasPlatformInLoading()) {
                mediaHolder.dealWithTimeOut(timeOutTime);
            }
        }
    }

    /**
     * Same sweep as dealWithTimeOut, but for holders with blocking platforms.
     */
    public void dealWithBlocking() {
        if (mMediaHolders.size() == 0) {
            return;
        }
        Set<String> keys = new HashSet<>(mMediaHolders.keySet());
        for (String mediaBlockId : keys) {
            MediaHolder mediaHolder = mMediaHolders.get(mediaBlockId);
            if (mediaHolder.hasPlatformInBlocking()) {
                mediaHolder.dealWithBlocking();
            }
        }
    }

    public Map<String, Boolean> getCachePlatformName(String mediaBlockId) {
        LogUtil.d(TAG, "getCachePlatformName: " + mediaBlockId);
        MediaHolder mediaHolder = mMediaHolders.get(mediaBlockId);
        return mediaHolder.getCachePlatformName();
    }


    /**
     * Failed means no owner is left in UNLOAD, LOADING or CACHE, so a block whose only owner sits
     * in BLOCKING or IN_USE also counts as failed.
     */
    public boolean isAllPlatformLoadFailed(String mediaBlockId) {
        return mMediaHolders.get(mediaBlockId).getSizeOfPlatformState(PlatformState.UNLOAD) == 0
                && mMediaHolders.get(mediaBlockId).getSizeOfPlatformState(PlatformState.LOADING) == 0
                && mMediaHolders.get(mediaBlockId).getSizeOfPlatformState(PlatformState.CACHE) == 0;
    }


    public PlatformOwner getPlatformFromCache(String mediaBlockId) {
        return mMediaHolders.get(mediaBlockId).getPlatformFromCache();
    }



    /**
     * The one cache query that answers false for a block with no holder instead of throwing.
     */
    public boolean hasCachePlatform(String mediaBlockId) {
        MediaHolder mediaHolder = mMediaHolders.get(mediaBlockId);
        if (mediaHolder == null) {
            return false;
        }
        return mediaHolder.hasCache();
    }

    public boolean allBlocking(String mediaBlockId) {
        LogUtil.d(TAG, "check media block id is blocking or not: " + mediaBlockId);
        return mMediaHolders.get(mediaBlockId).isBlocking();
    }


}
