/*
 * Registers two owners in a PlatformPool whose platforms only count preload calls, then moves the
 * main looper's clock forward to drive LoadingMonitor's timeout. The TimeOutListener does what a
 * caller of the pool must do: it records the timed-out owner and, while some platform of the block
 * is still untried, calls continueToLoad to start the next one. All waits are expressed relative
 * to LOAD_TIME_OUT.
 */
package com.valretix.core.crew.pool;

import android.app.Activity;
import android.os.Looper;

import com.valretix.ads.api.AdSlot;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.core.BasePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pool loads a block's platforms one at a time and its LoadingMonitor ends a load that runs
 * past LOAD_TIME_OUT, on Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingMonitorTest {
    private static final String BLOCK = "core_pool_timeout";

    /** A platform whose load never answers. */
    static class SilentPlatform extends BasePlatform {
        int loads;

        /**
         * Only counts calls and never reports loaded or failed, so the owner stays LOADING until
         * the monitor ends it.
         */
        public void preload() { loads++; }
        public IPlatformSDKManager getPlatformSDKManager() { return null; }
        public String getPlatformVersion() { return "0"; }
        public String getThirdPartyName() { return "Silent"; }
        public String getPlatformTypeName() { return "Video"; }
    }

    /**
     * idleFor advances the main looper's clock and runs everything posted up to that time,
     * including the monitor's delayed checks.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loadRunningPastItsTimeEndsAndTheNextOneStarts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same 98 is given to each platform's setUp below.
        final PlatformPool pool = PlatformPool.getInstance(98);
        final List<PlatformOwner> timedOut = new ArrayList<>();
        PlatformOwner.TimeOutListener listener = owner -> {
            timedOut.add(owner);
            if (!pool.isAllPlatformLoadFailed(BLOCK)) {
                pool.continueToLoad(BLOCK);
            }
        };
        SilentPlatform[] platforms = {new SilentPlatform(), new SilentPlatform()};
        PlatformOwner[] owners = new PlatformOwner[2];
        for (int i = 0; i < 2; i++) {
            platforms[i].setUp(activity, 98, BLOCK + i, BLOCK, new Result.PlatformConfig("Silent", "k", "s", "1"),
                    new AdSlot.Builder().setBlockId(BLOCK).build());
            owners[i] = new PlatformOwner(platforms[i], listener);
            pool.put(owners[i]);
        }

        // Only the first platform starts; the second waits its turn.
        pool.loadUnloadPlatform(BLOCK);
        assertEquals(1, platforms[0].loads);
        assertEquals(0, platforms[1].loads);
        // At 1.5 s before the limit nothing has timed out, and the first owner is still LOADING.
        advance(LoadingMonitor.LOAD_TIME_OUT - 1500);
        assertTrue(timedOut.isEmpty());
        assertTrue(owners[0].isIn(PlatformState.LOADING));

        // The total is now LOAD_TIME_OUT + 500 ms, so the listener has fired once and started the
        // second platform.
        advance(2000);
        assertEquals(1, timedOut.size());
        assertEquals(1, platforms[1].loads);
        // One second later the timed-out owner is DISPOSE. The second platform is still running,
        // so the block is not all failed.
        advance(1000);
        assertTrue(owners[0].isIn(PlatformState.DISPOSE));
        assertFalse(pool.isAllPlatformLoadFailed(BLOCK));

        // The second platform has now run at least LOAD_TIME_OUT + 1000 - 500 ms past its start
        // and times out. The listener finds every platform failed and starts nothing, so no load
        // remains to check.
        advance(LoadingMonitor.LOAD_TIME_OUT);
        assertEquals(2, timedOut.size());
        assertTrue(pool.isAllPlatformLoadFailed(BLOCK));
        assertFalse(pool.checkLoadingTimeOut());
    }
}
