/*
 * Runs each ad type of the room_gdt adapters through MGAds with config/gdt.json served by a local
 * ConfigServer, and records every caller callback as a string in one shared events list. settleOn
 * waits until a given event appears, so the ordering checks come after it. Each test builds its
 * own activity through controller so that native ads can be tied to that activity's lifecycle. The
 * tests also check refusals that come from the adapter itself rather than from the caller's
 * handle.
 */
package com.valretix.room_gdt;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.ads.api.NativeData;
import com.valretix.core.crew.pool.PlatformPool;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGExpressAd;
import com.valretix.openapi.MGNativeAd;
import com.valretix.openapi.MGSplashAd;
import com.valretix.openapi.MGVideoAd;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.room_gdt.platform.nativead.GDTNativeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.ConfigServer;
import testutil.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The GDT adapters through MGAds on the GDT SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GDTAdsTest {

    private ConfigServer server;
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Shared by Rec and the inline native callback. It is cleared only where a test reuses the
     * same handle.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * A single Rec implements the video, splash and express callbacks, so every ad type logs into
     * events the same way.
     */
    private final Rec rec = new Rec();

    @Before
    public void setUp() throws Exception {
        TestHost.resetLifecycle();
        server = TestHost.startConfig("config/gdt.json");
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Passes the events so far as the failure message, so a timeout shows what did arrive.
     */
    private void settleOn(String event) {
        assertTrue(events.toString(), TestHost.settle(() -> events.contains(event)));
    }

    /** The adapter's own refusals: an ad within a second of its expiry, and an ad shown already. */
    @Test
    public void rewardedVideoRefusesExpiredAndShownAds() {
        MGVideoAd ad = MGAds.creator().videoObtain(activity, "gdt_video_refuse", rec);
        ad.load();
        settleOn("loaded");
        // 30 min validity less half a second: the SDK would still show it, the adapter's margin refuses.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30).minusMillis(500));
        // The clock is now past the adapter's cutoff, so show is refused with 2008 and nothing
        // plays.
        ad.show();
        settleOn("playFailed 2008");

        events.clear();
        // A fresh load on the same handle replaces the refused ad.
        ad.load();
        settleOn("loaded");
        // The platform is taken from the pool's cache before show, so the same adapter can be
        // shown again after its ad closes.
        BaseVideoPlatform platform = (BaseVideoPlatform) PlatformPool.getInstance(1)
                .getPlatformFromCache("gdt_video_refuse").getPlatform();
        ad.show();
        settleOn("close");
        // Calling show on the adapter directly, bypassing MGVideoAd, reaches the adapter's own
        // shown-already refusal, 2007.
        platform.show();
        settleOn("playFailed 2007");
    }

    @Test
    public void splashShowsInContainerTicksAndDismisses() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        View skip = new View(activity);
        // skip starts hidden; after show it is expected to be visible.
        skip.setVisibility(View.GONE);
        MGSplashAd ad = MGAds.creator().splashObtain(activity, "gdt_splash", skip, rec);
        ad.load();
        settleOn("loaded");
        ad.show(container);
        settleOn("close");
        // The countdown reports 3000, 2000 and 1000 ms before close.
        assertEquals(List.of("loaded", "show", "tick 3000", "tick 2000", "tick 1000", "close"), events);
        // The splash view stays in the container after close and still takes clicks, which arrive
        // as the seventh event.
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, skip.getVisibility());
        container.getChildAt(0).performClick();
        assertEquals("click", events.get(6));
    }

    @Test
    public void templateHandsDataAndReportsExposureClickClose() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Express ads are requested with an AdSlot that sets only the block id.
        MGAds.creator().expressObtain(activity, new AdSlot.Builder().setBlockId("gdt_template").build(), rec).load();
        settleOn("loaded");
        assertEquals(1, rec.ads.size());
        ExpressNativeAdData data = rec.ads.get(0);
        FrameLayout view = (FrameLayout) data.getExpressAdView();
        // show is awaited only after the view is attached to the container.
        container.addView(view);
        settleOn("show");
        // The first click lands on the ad view itself. Clicking its first child closes the ad and
        // removes the view from the container.
        view.performClick();
        view.getChildAt(0).performClick();
        settleOn("close");
        assertEquals(List.of("loaded", "show", "click", "close"), events);
        assertEquals(0, container.getChildCount());
        // Every per-ad callback carried the same ExpressNativeAdData instance that was handed over
        // in onLoaded.
        for (Object d : rec.data) {
            assertSame(data, d);
        }
    }

    @Test
    public void fixedNativeFollowsActivityResumeAndDestroy() {
        List<NativeData> loaded = new ArrayList<>();
        MGAds.creator().nativeObtain(activity, new AdSlot.Builder().setBlockId("gdt_native").build(),
                new MGNativeAd.NativeCallback() {
                    @Override public void onLoaded(List<NativeData> ads) { loaded.addAll(ads); events.add("loaded"); }
                    @Override public void onLoadFailed(int code, String msg) { events.add("loadFailed " + code); }
                }).load();
        settleOn("loaded");
        assertEquals(1, loaded.size());
        // getRealAdData gives the underlying ad object, whose toString shows its resume count and
        // destroyed state.
        Object sdkAd = ((GDTNativeData) loaded.get(0)).getRealAdData();
        // Another activity of the same class: its resume and destroy leave this ad as it was.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        // The string still ends with "#0, resumed 0}", so the other activity's lifecycle did not
        // touch this ad.
        assertTrue("" + sdkAd, sdkAd.toString().endsWith("#0, resumed 0}"));
        // Pausing and resuming the loading activity raises the resume count to 1.
        controller.pause().resume();
        assertTrue("" + sdkAd, sdkAd.toString().contains("resumed 1"));
        // Destroying the loading activity marks the ad destroyed.
        controller.pause().stop().destroy();
        assertTrue("" + sdkAd, sdkAd.toString().contains("destroyed"));
    }

    /** Records the caller's callbacks in order. */
    private class Rec implements MGVideoAd.VideoCallback, MGSplashAd.SplashCallback, MGExpressAd.ExpressAdCallback {
        final List<ExpressNativeAdData> ads = new ArrayList<>();
        final List<Object> data = new ArrayList<>();

        @Override public void onLoaded() { events.add("loaded"); }
        @Override public void onLoadedFailed(int code, String msg) { events.add("loadFailed " + code); }
        /**
         * Both spellings exist because Rec serves the video callback, which names it
         * onLoadedFailed, and the splash and express callbacks, which name it onLoadFailed.
         */
        @Override public void onLoadFailed(int code, String msg) { events.add("loadFailed " + code); }
        @Override public void onPlay() { events.add("play"); }
        @Override public void onPlayFailed(int code, String msg) { events.add("playFailed " + code); }
        @Override public void onShow() { events.add("show"); }
        @Override public void onShowFailed(int code, String msg) { events.add("showFailed " + code); }
        @Override public void onClick() { events.add("click"); }
        @Override public void onReward(boolean rewarded) { events.add("reward " + rewarded); }
        @Override public void onTick(long millis) { events.add("tick " + millis); }
        @Override public void onClose() { events.add("close"); }
        /**
         * The express overloads also keep the ad they receive, so the test can compare instances.
         */
        @Override public void onLoaded(List<ExpressNativeAdData> list) { ads.addAll(list); events.add("loaded"); }
        @Override public void onShow(ExpressNativeAdData ad) { data.add(ad); events.add("show"); }
        @Override public void onShowFailed(ExpressNativeAdData ad, int code, String msg) { events.add("showFailed " + code); }
        @Override public void onClick(ExpressNativeAdData ad) { data.add(ad); events.add("click"); }
        @Override public void onClose(ExpressNativeAdData ad) { data.add(ad); events.add("close"); }
    }
}
