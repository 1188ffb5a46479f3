package com.valretix.openapi;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.ads.api.NativeData;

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
import static org.junit.Assert.assertNotNull;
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
        assertEquals(Arrays.asList("loaded"), load("core_fallback").events);
        idle();
        // A second ad of the block is answered from the cached platform.
        Video second = load("core_fallback");
        assertEquals(Arrays.asList("loaded"), second.events);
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
        ad.show();
        assertEquals(Arrays.asList("playFailed 2006"), cb.events);
        cb.events.clear();

        ad.load();
        assertTrue(TestHost.settle(() -> !cb.events.isEmpty()));
        assertEquals(Arrays.asList("loaded"), cb.events);
        assertTrue(ad.isValid());

        ad.show();
        assertTrue(TestHost.settle(() -> cb.events.contains("close")));
        assertEquals(Arrays.asList("loaded", "play", "reward true", "close"), cb.events);
        assertFalse(ad.isValid());
        ad.show();
        assertEquals("playFailed 2006", cb.events.get(4));

        // A new video loads after close.
        assertEquals(Arrays.asList("loaded"), load("core_video").events);
    }

    @Test
    public void splashTemplateAndNativeHandLoadedDataToCaller() {
        final List<String> splash = new ArrayList<>();
        View skip = new View(activity);
        skip.setVisibility(View.GONE);
        MGSplashAd splashAd = MGAds.creator().splashObtain(activity, "core_splash", skip,
                new MGSplashAd.SplashCallback() {
                    public void onLoaded() { splash.add("loaded"); }
                    public void onLoadFailed(int code, String msg) { splash.add("failed " + code); }
                    public void onShow() { splash.add("show"); }
                    public void onShowFailed(int code, String msg) { splash.add("showFailed " + code); }
                    public void onClick() { splash.add("click"); }
                    public void onTick(long left) { splash.add("tick " + left); }
                    public void onClose() { splash.add("close"); }
                });
        splashAd.load();
        assertTrue(TestHost.settle(() -> !splash.isEmpty()));
        assertEquals("loaded", splash.get(0));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        splashAd.show(container);
        assertTrue(TestHost.settle(() -> splash.contains("close")));
        assertEquals(Arrays.asList("loaded", "show", "tick 3000", "tick 2000", "tick 1000", "close"), splash);
        assertEquals(View.VISIBLE, skip.getVisibility());
        container.getChildAt(0).performClick();
        assertEquals("click", splash.get(6));

        final List<List<ExpressNativeAdData>> express = new ArrayList<>();
        MGAds.creator().expressObtain(activity, new AdSlot.Builder().setBlockId("core_template").build(),
                new MGExpressAd.ExpressAdCallback() {
                    public void onLoaded(List<ExpressNativeAdData> ads) { express.add(ads); }
                    public void onLoadFailed(int code, String msg) { express.add(null); }
                    public void onShow(ExpressNativeAdData ad) { }
                    public void onShowFailed(ExpressNativeAdData ad, int code, String msg) { }
                    public void onClick(ExpressNativeAdData ad) { }
                    public void onClose(ExpressNativeAdData ad) { }
                }).load();
        final List<List<NativeData>> fixed = new ArrayList<>();
        MGAds.creator().nativeObtain(activity, new AdSlot.Builder().setBlockId("core_native").build(),
                new MGNativeAd.NativeCallback() {
                    public void onLoaded(List<NativeData> ads) { fixed.add(ads); }
                    public void onLoadFailed(int code, String msg) { fixed.add(null); }
                }).load();
        assertTrue(TestHost.settle(() -> !express.isEmpty() && !fixed.isEmpty()));
        assertEquals(1, express.get(0).size());
        assertNotNull(express.get(0).get(0).getExpressAdView());
        assertEquals(1, fixed.get(0).size());
    }
}
