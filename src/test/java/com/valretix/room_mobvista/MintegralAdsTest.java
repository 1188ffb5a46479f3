/*
 * Runs the Mintegral-backed video, interstitial, splash and template ads through MGAds.creator()
 * against config from config/mintegral.json, recording callbacks as short strings in events, such
 * as "loaded", "loadFailed:4003" or "reward:true". host is kept as an ActivityController so the
 * rewarded-video test can pause and resume the hosting activity, which the video adapter waits for
 * before rewarding and closing. Every asynchronous step is awaited through TestHost.settle before
 * events is compared with an exact list.
 */
package com.valretix.room_mobvista;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGExpressAd;
import com.valretix.openapi.MGInterstitialAd;
import com.valretix.openapi.MGSplashAd;
import com.valretix.openapi.MGVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.ConfigServer;
import testutil.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mintegral adapters through MGAds.creator() on the Mintegral SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MintegralAdsTest {
    private ConfigServer server;
    /**
     * The controller rather than the activity is kept so tests can drive pause and resume.
     */
    private ActivityController<Activity> host;
    /**
     * Shared by all callbacks of a test; only the interstitial loop clears it between blocks.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.resetLifecycle();
        server = TestHost.startConfig("config/mintegral.json");
        host = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean has(String event) {
        return events.contains(event);
    }

    /**
     * Error codes are folded into the strings, so a failed load with code 4003 appears as
     * "loadFailed:4003" and assertions compare exact codes.
     */
    private MGVideoAd.VideoCallback videoCallback() {
        return new MGVideoAd.VideoCallback() {
            public void onLoaded() { events.add("loaded"); }
            public void onLoadedFailed(int code, String msg) { events.add("loadFailed:" + code); }
            public void onPlay() { events.add("play"); }
            public void onPlayFailed(int code, String msg) { events.add("playFailed:" + code); }
            public void onClick() { events.add("click"); }
            public void onReward(boolean rewarded) { events.add("reward:" + rewarded); }
            public void onClose() { events.add("close"); }
        };
    }

    @Test
    public void rewardedVideoPaysAtCloseWhenTheActivityResumes() {
        MGVideoAd ad = MGAds.creator().videoObtain(host.get(), "mtg_video", videoCallback());
        ad.load();
        assertTrue(TestHost.settle(() -> has("loaded")));
        assertTrue(ad.isValid());
        ad.show();
        assertTrue(TestHost.settle(() -> has("play")));
        // The ad's own page covers the host: reward and close wait for the host's resume.
        assertEquals(Arrays.asList("loaded", "play"), events);
        // Pausing and resuming the host is what releases reward and close; without it the test
        // would time out waiting for "close".
        host.pause().resume();
        assertTrue(TestHost.settle(() -> has("close")));
        assertEquals(Arrays.asList("loaded", "play", "reward:true", "close"), events);
        // Once per show: a later resume sends nothing more.
        host.pause().resume();
        // Runs anything still queued on the main looper, so a late second reward or close would
        // appear before the size check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, events.size());
    }

    @Test
    public void videoWithEmptyAppSecretFailsToLoad() {
        MGVideoAd ad = MGAds.creator().videoObtain(host.get(), "mtg_video_nosecret", videoCallback());
        ad.load();
        // The load must fail with code 4003 and produce no other event.
        assertTrue(TestHost.settle(() -> has("loadFailed:4003")));
        assertEquals(1, events.size());
    }

    @Test
    public void eachInterstitialLoadsShowsAndCloses() {
        // Each block runs the same flow on a cleared events list.
        for (String block : new String[]{"mtg_inter", "mtg_inter_cy", "mtg_inter_dash_cy"}) {
            events.clear();
            MGInterstitialAd ad = MGAds.creator().interstitialObtain(host.get(), block,
                    new MGInterstitialAd.InterstitialCallback() {
                        public void onLoaded() { events.add("loaded"); }
                        public void onLoadFailed(int code, String msg) { events.add("loadFailed:" + code); }
                        public void onShow() { events.add("show"); }
                        public void onShowFailed(int code, String msg) { events.add("showFailed:" + code); }
                        public void onClick() { events.add("click"); }
                        public void onClose() { events.add("close"); }
                    });
            ad.load();
            assertTrue(block, TestHost.settle(() -> has("loaded")));
            ad.show();
            assertTrue(block, TestHost.settle(() -> has("close")));
            assertEquals(block, Arrays.asList("loaded", "show", "close"), events);
        }
    }

    @Test
    public void splashShowsInTheContainerTicksAndDismisses() {
        final FrameLayout container = new FrameLayout(host.get());
        host.get().setContentView(container);
        final List<Long> ticks = new ArrayList<>();
        // An array so the anonymous callback can write it; -1 remains if onShow never runs.
        final int[] childrenAtShow = {-1};
        MGSplashAd ad = MGAds.creator().splashObtain(host.get(), "mtg_splash", null,
                new MGSplashAd.SplashCallback() {
                    public void onLoaded() { events.add("loaded"); }
                    public void onLoadFailed(int code, String msg) { events.add("loadFailed:" + code); }
                    // Records the container's child count at show time, so the splash view must
                    // already be inside the container when onShow fires.
                    public void onShow() { events.add("show"); childrenAtShow[0] = container.getChildCount(); }
                    public void onShowFailed(int code, String msg) { events.add("showFailed:" + code); }
                    public void onClick() { events.add("click"); }
                    // Ticks go to their own list, keeping the exact three-event order check below
                    // independent of them.
                    public void onTick(long millisUntilFinished) { ticks.add(millisUntilFinished); }
                    public void onClose() { events.add("close"); }
                });
        ad.load();
        assertTrue(TestHost.settle(() -> has("loaded")));
        ad.show(container);
        assertTrue(TestHost.settle(() -> has("close")));
        assertEquals(Arrays.asList("loaded", "show", "close"), events);
        assertEquals(1, childrenAtShow[0]);
        // Exactly three countdown ticks in falling order, with no tick for zero.
        assertEquals(Arrays.asList(3000L, 2000L, 1000L), ticks);
        // After close the splash view must have been removed from the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void templateHandsItsAdsToTheCallerAndReportsClicks() {
        final List<ExpressNativeAdData> loaded = new ArrayList<>();
        final List<ExpressNativeAdData> clicked = new ArrayList<>();
        AdSlot slot = new AdSlot.Builder().setBlockId("mtg_template").build();
        MGExpressAd ad = MGAds.creator().expressObtain(host.get(), slot, new MGExpressAd.ExpressAdCallback() {
            public void onLoaded(List<ExpressNativeAdData> ads) { loaded.addAll(ads); events.add("loaded"); }
            public void onLoadFailed(int code, String msg) { events.add("loadFailed:" + code); }
            public void onShow(ExpressNativeAdData a) { events.add("show"); }
            public void onShowFailed(ExpressNativeAdData a, int code, String msg) { events.add("showFailed:" + code); }
            // Clicks are collected apart from events so the clicked object itself can be compared.
            public void onClick(ExpressNativeAdData a) { clicked.add(a); }
            public void onClose(ExpressNativeAdData a) { events.add("close"); }
        });
        ad.load();
        assertTrue(TestHost.settle(() -> has("loaded")));
        // The template load must hand out three ads in one onLoaded call.
        assertEquals(3, loaded.size());
        FrameLayout container = new FrameLayout(host.get());
        // The container is made the content view first, because isShown below needs the view
        // attached to a visible window.
        host.get().setContentView(container);
        ExpressNativeAdData second = loaded.get(1);
        View view = second.getExpressAdView();
        assertNotNull(view);
        // Repeated calls must return the same view instance, so adding the result a second time
        // would fail because it already has a parent.
        assertSame(view, second.getExpressAdView());
        container.addView(view);
        assertTrue(view.isShown());
        // Clicking the second ad's view must report that ad, not the first one in the list.
        view.performClick();
        assertTrue(TestHost.settle(() -> !clicked.isEmpty()));
        assertEquals(1, clicked.size());
        assertSame(second, clicked.get(0));
        ad.destroy();
    }
}
