/*
 * Drives one ad's load and routes its adapters' events. load() first reuses a cached platform of
 * the block; otherwise it registers itself in the static LOADING map and fetches the config. The
 * config result is posted to the main thread, where startPlatforms builds an owner for each listed
 * platform and asks the pool to load. Each load answer, failure or time-out then either caches the
 * winner and ends the load, or calls next(), which asks the pool for another owner until all have
 * failed. mTarget decides which ad hears results, which lets a second ad of the same block adopt
 * the running load.
 */
package com.valretix.openapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.checker.CheckPlugin;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.crew.ADAssistant;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.crew.pool.LoadingMonitor;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.crew.pool.PlatformPool;
import com.valretix.core.crew.pool.PlatformState;
import com.valretix.factory.BaiduChannelFactory;
import com.valretix.factory.GDTChannelFactory;
import com.valretix.factory.KuaishouChannelFactory;
import com.valretix.factory.MobvistaChannelFactory;
import com.valretix.factory.QYSChannelFactory;
import com.valretix.factory.ToutiaoChannelFactory;
import com.valretix.platform.core.BasePlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What every public ad shares: load() fetches the block's config, creates the listed platforms'
 * adapters, puts them in the pool of the ad type and loads them one after another until one
 * loads; the caller hears a load failure only when none is left. A loaded platform stays cached
 * in the pool (per block) until it is shown or handed to the caller; a shown one is freed at
 * close. The adapters' events come here on the main thread and go on to the caller's callback.
 */
abstract class MGBaseAd implements BasePlatform.PlatformListener, PlatformOwner.TimeOutListener {

    /**
     * The ad running the load of each block ("adType:blockId"); a second ad of the same block
     * takes over the running load's result instead of starting another.
     */
    private static final Map<String, MGBaseAd> LOADING = new HashMap<>();
    /**
     * Numbers each adapter's unique id so that two loads of the same block never collide in the
     * pool.
     */
    private static final AtomicInteger COUNTER = new AtomicInteger();

    final String TAG;
    final Activity mActivity;
    final AdSlot mSlot;
    final String mBlockId;
    final int mAdType;
    final String mTypeName;
    final PlatformPool mPool;
    /**
     * Config answers and cached results are posted here, so the caller's callbacks run on the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The owners this ad created and still holds.
     */
    private final List<PlatformOwner> mOwners = new ArrayList<>();
    /**
     * Where this ad's load result and events go.
     */
    private MGBaseAd mTarget = this;

    MGBaseAd(Activity activity, AdSlot slot, int adType, String typeName) {
        // getClass() gives the subclass, so each public ad logs under its own tag.
        TAG = "ValretixAds_" + getClass().getSimpleName();
        mActivity = activity;
        mSlot = slot;
        mBlockId = slot.getBlockId();
        mAdType = adType;
        mTypeName = typeName;
        mPool = PlatformPool.getInstance(adType);
    }

    static AdSlot slotOf(String blockId) {
        return new AdSlot.Builder().setBlockId(blockId).build();
    }

    public void load() {
        LogUtil.i(TAG, "load " + mBlockId);
        CheckPlugin.get().postPlatformMessage(mAdType, mBlockId, "load " + mBlockId);
        // Reset so that an earlier takeover by another ad no longer receives this ad's results.
        mTarget = this;
        if (mPool.hasCachePlatform(mBlockId)) {
            final PlatformOwner cached = mPool.getPlatformFromCache(mBlockId);
            // Even a cached result is posted, so onLoaded never runs inside the caller's load()
            // call; the owner stays cached unless the subclass's onLoaded takes it into use.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onLoaded(cached, null);
                }
            });
            return;
        }
        // Key example: ad type 7 and block b1 give "7:b1", so the same block id under two ad types
        // loads independently.
        String key = mAdType + ":" + mBlockId;
        synchronized (LOADING) {
            MGBaseAd running = LOADING.get(key);
            // Redirects the running ad's results and events to this ad. mTarget holds one ad, so
            // of several waiting ads only the last one hears the result.
            if (running != null && running != this) {
                LogUtil.d(TAG, "block " + mBlockId + " is loading, wait for its result");
                running.mTarget = this;
                return;
            }
            LOADING.put(key, this);
        }
        // The channel keys that have an adapter for this type name go with the request,
        // comma-joined in factory order.
        final Map<String, String> channels = channelTable(mTypeName);
        new ADAssistant().sycAggregationConfig(ValretixAdsConfig.TYPE_AGGR, mAdType, ClientProperties.sAppKey, mBlockId,
                TextUtils.join(",", channels.keySet()), new AggregationConfigParser(),
                new ADAssistant.ConfigCallback() {
                    @Override
                    public void onGetConfig(final Result result) {
                        // Posted so that startPlatforms and every callback it triggers run on the
                        // main thread.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startPlatforms(result, channels);
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final int code, final String msg) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CheckPlugin.get().postConfigInfo(mAdType, mBlockId + " config failed: " + code + " " + msg);
                                finishFailed(code, msg);
                            }
                        });
                    }
                });
    }

    /**
     * Channel key to adapter class name for one factory ad type name, from every factory.
     */
    private static Map<String, String> channelTable(String typeName) {
        // Insertion order follows the factory calls below, and that order fixes the order of the
        // keys sent with the request.
        Map<String, String> table = new LinkedHashMap<>();
        GDTChannelFactory.injectTo(typeName, table);
        ToutiaoChannelFactory.injectTo(typeName, table);
        KuaishouChannelFactory.injectTo(typeName, table);
        MobvistaChannelFactory.injectTo(typeName, table);
        QYSChannelFactory.injectTo(typeName, table);
        BaiduChannelFactory.injectTo(typeName, table);
        return table;
    }

    private void startPlatforms(Result result, Map<String, String> channels) {
        StringBuilder info = new StringBuilder(mBlockId).append(" platforms:");
        // Stays 1002 when the config lists no platform. Any adapter that fails to build turns it
        // into 6002, and the last such failure names the platform in the message.
        int code = 1002;
        String msg = "no platform is configured for this block";
        for (Result.PlatformConfig config : result.getPlatforms()) {
            info.append(' ').append(config.name).append('(').append(config.thirdPartyBlockId).append(')');
            // A name that no factory supplies gives a null class name; Class.forName(null) then
            // throws and lands in the catch like a missing class.
            String className = channels.get(config.name);
            try {
                // Adapters are created by reflection, so each needs an accessible no-argument
                // constructor.
                BasePlatform platform = (BasePlatform) Class.forName(className).newInstance();
                // Unique id example: block b1, channel c and the counter at 4 give b1_c_5.
                platform.setUp(mActivity, mAdType, mBlockId + "_" + config.name + "_" + COUNTER.incrementAndGet(),
                        mBlockId, config, mSlot);
                platform.setListener(this);
                onPlatformCreated(platform, config);
                PlatformOwner owner = new PlatformOwner(platform, this);
                mOwners.add(owner);
                // Owners go into the pool in config order.
                mPool.put(owner);
            } catch (Throwable e) {
                LogUtil.w(TAG, "no adapter for " + config.name + " (" + className + "): " + e);
                code = 6002;
                msg = "missing adapter for platform " + config.name;
            }
        }
        CheckPlugin.get().postConfigInfo(mAdType, info.toString());
        // With no owner created there is nothing to load, so the caller hears 1002 or 6002 at
        // once.
        if (mOwners.isEmpty()) {
            finishFailed(code, msg);
            return;
        }
        mPool.loadUnloadPlatform(mBlockId);
    }

    private void next(int code, String msg) {
        // The caller hears this latest code and message only when the pool reports that every
        // owner failed; otherwise the pool is asked to load the next one.
        if (mPool.isAllPlatformLoadFailed(mBlockId)) {
            finishFailed(code, msg);
        } else {
            mPool.continueToLoad(mBlockId);
        }
    }

    private void finishFailed(int code, String msg) {
        // The load ends before the callback, so a new load() made from inside onLoadFailed is not
        // taken for a second ad of a running block.
        endLoading(null);
        LogUtil.w(TAG, "load failed " + mBlockId + ": " + code + " " + msg);
        CheckPlugin.get().postPlatformMessage(mAdType, mBlockId, "load failed: " + code + " " + msg);
        mTarget.onLoadFailed(code, msg);
    }

    /**
     * Ends this ad's load: the owners that did not load leave the pool.
     */
    private void endLoading(PlatformOwner loaded) {
        // Leaving the LOADING map first lets the next load() of the block start a fresh fetch.
        leaveLoading();
        for (PlatformOwner owner : new ArrayList<>(mOwners)) {
            // The winner stays as the block's cache, and in-use owners stay until freed or
            // destroyed. Iterating over a copy lets owners be removed from the list during the
            // loop.
            if (owner != loaded && !owner.isIn(PlatformState.IN_USE)) {
                mPool.remove(owner);
                mOwners.remove(owner);
            }
        }
    }

    private void leaveLoading() {
        synchronized (LOADING) {
            if (LOADING.get(mAdType + ":" + mBlockId) == this) {
                LOADING.remove(mAdType + ":" + mBlockId);
            }
        }
    }

    // ---- platform events ----

    @Override
    public void onPlatformEvent(BasePlatform platform, int event, Object data) {
        // Looked up by unique id in the pool's tank; a null owner means the owner has already left
        // the pool.
        PlatformOwner owner = mPool.getFromTank(platform.getUniqueId());
        // Event 2 is handled as a load success, and any other event as an event of a shown ad.
        if (event == 2) {
            // Only a loading owner can win. A late success from a timed-out (blocking), disposed
            // or removed owner is dropped, so the caller never hears two results.
            if (owner == null || !owner.isIn(PlatformState.LOADING)) {
                LogUtil.d(TAG, "late load answer ignored: " + platform.getUniqueId());
                return;
            }
            // Cached before endLoading, which keeps this owner and drops the others.
            mPool.moveTo(owner, PlatformState.newState(PlatformState.LOADING), PlatformState.newState(PlatformState.CACHE));
            endLoading(owner);
            CheckPlugin.get().postPlatformMessage(mAdType, mBlockId, "loaded by " + platform.getThirdPartyName());
            mTarget.onLoaded(owner, data);
            return;
        }
        // Other events go to mTarget, the ad that currently receives results.
        mTarget.onAdEvent(platform, event, data);
    }

    @Override
    public void onPlatformLoadFailed(BasePlatform platform, int code, String msg) {
        PlatformOwner owner = mPool.getFromTank(platform.getUniqueId());
        // Same guard as for a success: a failure that arrives after a time-out was already counted
        // by onTimeOut and must not advance the queue twice.
        if (owner == null || !owner.isIn(PlatformState.LOADING)) {
            LogUtil.d(TAG, "late load failure ignored: " + platform.getUniqueId());
            return;
        }
        // Disposed, so the holder's load() skips this owner and picks the next unload one.
        mPool.moveTo(owner, PlatformState.newState(PlatformState.LOADING), PlatformState.newState(PlatformState.DISPOSE));
        next(code, msg);
    }

    @Override
    public void onTimeOut(PlatformOwner owner) {
        CheckPlugin.get().postPlatformMessage(mAdType, mBlockId, owner.getPlatform().getThirdPartyName() + " load time out");
        // The owner is already blocking when this runs, so the time-out counts as one failed load
        // and next() moves on to the next owner.
        next(LoadingMonitor.TIME_OUT_CODE, "platform load time out");
    }

    @Override
    public void onPlatformShowFailed(BasePlatform platform, int code, String msg, Object data) {
        mTarget.onShowFailed(platform, code, msg, data);
    }

    @Override
    public void onPlatformReward(BasePlatform platform, boolean rewarded) {
        mTarget.onReward(rewarded);
    }

    // ---- helpers for the public ads ----

    public boolean isValid() {
        // True while any owner of the block is cached, including one loaded by another ad of the
        // same block.
        return mPool.hasCachePlatform(mBlockId);
    }

    /**
     * Takes the block's cached platform for showing; its events then come to this ad. Without
     * one, the caller hears onShowFailed(2006, ...) and gets null.
     */
    BasePlatform takeCached() {
        // Checked first so that getPlatformFromCache is called only when a cached owner exists.
        PlatformOwner owner = mPool.hasCachePlatform(mBlockId) ? mPool.getPlatformFromCache(mBlockId) : null;
        if (owner == null) {
            // Code 2006 reaches the subclass's onShowFailed(int, String) and from there the
            // caller's callback.
            onShowFailed(2006, "call show but ad are nor ready");
            return null;
        }
        use(owner);
        BasePlatform platform = owner.getPlatform();
        // The listener is re-pointed so that show events from a platform loaded by another ad
        // reach this ad.
        platform.setListener(this);
        platform.setCallShow(true);
        // Reset so that events of this shown platform reach this ad even if another ad took over
        // its load earlier.
        mTarget = this;
        CheckPlugin.get().postPlatformMessage(mAdType, mBlockId, "show by " + platform.getThirdPartyName());
        return platform;
    }

    /**
     * A loaded platform shown or handed to the caller is in use and held by this ad.
     */
    void use(PlatformOwner owner) {
        // Only a cached owner moves. An owner in any other state is logged by moveTo and keeps its
        // state, but is still added to this ad.
        mPool.moveTo(owner, PlatformState.newState(PlatformState.CACHE), PlatformState.newState(PlatformState.IN_USE));
        // The contains check keeps an owner that this ad created from being added twice.
        if (!mOwners.contains(owner)) {
            mOwners.add(owner);
        }
    }

    /**
     * Frees a shown platform: it leaves the pool.
     */
    void free(BasePlatform platform) {
        // Platforms no longer in the pool, for example already freed or destroyed, are ignored, so
        // a second close does nothing here.
        PlatformOwner owner = mPool.getFromTank(platform.getUniqueId());
        if (owner != null) {
            mPool.remove(owner);
            mOwners.remove(owner);
        }
    }

    /**
     * Lets go of every platform this ad holds.
     */
    public void destroy() {
        // Also ends a running load so that a later ad of the block can fetch again; answers still
        // in flight then find their owners gone from the pool.
        leaveLoading();
        for (PlatformOwner owner : mOwners) {
            mPool.remove(owner);
            // The listener is cleared before release so that events the adapter sends during
            // release do not reach this ad.
            owner.getPlatform().setListener(null);
            releasePlatform(owner.getPlatform());
        }
        mOwners.clear();
    }

    /**
     * Hook that lets a subclass configure a new adapter before it is wrapped in an owner and
     * pooled.
     */
    void onPlatformCreated(BasePlatform platform, Result.PlatformConfig config) {
    }

    void releasePlatform(BasePlatform platform) {
    }

    void onReward(boolean rewarded) {
    }

    abstract void onLoaded(PlatformOwner owner, Object data);

    abstract void onLoadFailed(int code, String msg);

    /**
     * The events of a shown ad: 4 shown, 8 clicked, 16 closed (its platform is freed first).
     * The ads handed to the caller override this.
     */
    void onAdEvent(BasePlatform platform, int event, Object data) {
        // Event values other than 4, 8 and 16 are ignored.
        if (event == 4) {
            onShown();
        } else if (event == 8) {
            onClicked();
        } else if (event == 16) {
            // Freed before the caller hears onClosed, so the pool no longer holds the platform
            // when the callback runs.
            free(platform);
            onClosed();
        }
    }

    /**
     * A shown ad's platform failed to show: it is freed and the caller hears onShowFailed.
     */
    void onShowFailed(BasePlatform platform, int code, String msg, Object data) {
        // Freed first, so a failed show leaves nothing of this platform in the pool.
        free(platform);
        onShowFailed(code, msg);
    }

    // ---- a shown ad's events, each passed on to the caller's callback ----

    void onShown() {
    }

    void onShowFailed(int code, String msg) {
    }

    void onClicked() {
    }

    void onClosed() {
    }
}
