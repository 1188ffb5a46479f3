/*
 * Loads and shows reward videos through MGAds.creator().videoObtain from a local ConfigServer
 * serving config/core.json, and checks the callback sequence the caller sees. load waits with
 * settle until the callback records its first event. idle then runs the main looper for one second
 * so work posted after a load finishes before the next step. The three blocks exercise fallback to
 * the next platform, failure of every platform, and a full show cycle.
 */
package com.valretix.openapi;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.ConfigServer;
import testutil.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MGAdsTest {
    private ConfigServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startConfig("config/core.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Turns each callback into a short string, so a whole sequence compares as one list.
     */
    static class Video implements MGVideoAd.VideoCallback {
        final List<String> events = new ArrayList<>();

        public void onLoaded() { events.add("loaded"); }
        public void onLoadedFailed(int code, String msg) { events.add("failed " + code + " " + msg); }
        public void onPlay() { events.add("play"); }
        public void onPlayFailed(int code, String msg) { events.add("playFailed " + code); }
        public void onClick() { events.add("click"); }
        public void onReward(boolean rewarded) { events.add("reward " + rewarded); }
        public void onClose() { events.add("close"); }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Video load(String block) {
        final Video cb = new Video();
        MGAds.creator().videoObtain(activity, block, cb).load();
        assertTrue(TestHost.settle(() -> !cb.events.isEmpty()));
        return cb;
    }

    @Test
    public void failedPlatformGivesWayToNextListed() {
        // Only loaded is heard: the failure of the platform listed before is not passed to the
        // caller.
        assertEquals(Arrays.asList("loaded"), load("core_fallback").events);
        idle();
        // A second ad of the block is answered from the cached platform.
        Video second = load("core_fallback");
        assertEquals(Arrays.asList("loaded"), second.events);
        // A new handle for the same block reports valid because the block's loaded platform is
        // cached.
        assertTrue(MGAds.creator().videoObtain(activity, "core_fallback", second).isValid());
    }

    @Test
    public void loadFailsOnceWithLastCodeWhenNoneIsLeft() {
        Video cb = load("core_allfail");
        idle();
        // GDT fails first (5004), then Toutiao (40004): the caller hears only the last, once.
        assertEquals(Arrays.asList("failed 1800 40004 code id is empty"), cb.events);
    }

    @Test
    public void showPlaysLoadedAdAndFreesItAtClose() {
        Video cb = new Video();
        MGVideoAd ad = MGAds.creator().videoObtain(activity, "core_video", cb);
        // Showing before any load fails at once with 2006 through onPlayFailed.
        ad.show();
        assertEquals(Arrays.asList("playFailed 2006"), cb.events);
        cb.events.clear();

        ad.load();
        assertTrue(TestHost.settle(() -> !cb.events.isEmpty()));
        assertEquals(Arrays.asList("loaded"), cb.events);
        assertTrue(ad.isValid());

        ad.show();
        // Playback callbacks arrive later, so settle waits for close.
        assertTrue(TestHost.settle(() -> cb.events.contains("close")));
        assertEquals(Arrays.asList("loaded", "play", "reward true", "close"), cb.events);
        // Close frees the ad: the handle turns invalid, and a further show fails again with 2006
        // as the fifth event.
        assertFalse(ad.isValid());
        ad.show();
        assertEquals("playFailed 2006", cb.events.get(4));

        // A new video loads after close.
        assertEquals(Arrays.asList("loaded"), load("core_video").events);
    }
}
