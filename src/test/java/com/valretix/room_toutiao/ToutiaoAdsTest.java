/*
 * Each test obtains one ad kind from MGAds.creator() against a config server started from
 * config/toutiao.json, drives load and show, and waits with TestHost.settle until a named callback
 * label appears. Rec implements all four callback interfaces and appends every callback to the
 * shared events list, so one equality assertion checks both which callbacks came and their order.
 * TTAdSdk.setSkipVideos is a static switch that makes shown videos end skipped, and tearDown turns
 * it off so no later test inherits it. JUnit builds a new instance per test, so events and rec
 * start empty each time.
 */
package com.valretix.room_toutiao;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGBannerAd;
import com.valretix.openapi.MGExpressAd;
import com.valretix.openapi.MGInterstitialAd;
import com.valretix.openapi.MGVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.server.ConfigServer;
import testutil.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Toutiao adapters through MGAds on the Toutiao SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ToutiaoAdsTest {

    private ConfigServer server;
    private Activity activity;
    private FrameLayout container;
    /**
     * Labels from Rec in arrival order; tests clear it between two rounds on the same ad so the
     * second assertion sees only that round.
     */
    private final List<String> events = new ArrayList<>();
    private final Rec rec = new Rec();

    @Before
    public void setUp() throws Exception {
        // CONFIG_HOST is set here, before any ad is obtained, so every test reads the settings for
        // its block id from this server.
        server = TestHost.startConfig("config/toutiao.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The container is the activity's content view, so views added to it are attached to the
        // window; the template test gets its show only after attaching.
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        // Runs even after a failed assertion, so a test that left videos skipping cannot turn a
        // later test's reward into false.
        TTAdSdk.setSkipVideos(false);
        server.stop();
    }

    private void settleOn(String event) {
        // The message carries the events seen so far, which shows where the sequence stopped when
        // the ten-second wait runs out.
        assertTrue(events.toString(), TestHost.settle(() -> events.contains(event)));
    }

    /** A verified reward is granted; a skipped video closes unrewarded. */
    @Test
    public void rewardedVideoRewardsAndSkips() {
        MGVideoAd ad = MGAds.creator().videoObtain(activity, "tt_video", rec);
        ad.load();
        settleOn("loaded");
        ad.show();
        settleOn("close");
        // reward true arrives between show and close, so the reward is reported before the close.
        assertEquals(List.of("loaded", "show", "reward true", "close"), events);

        events.clear();
        // The same MGVideoAd is loaded again after its close, so one ad object serves a second
        // round.
        ad.load();
        settleOn("loaded");
        // Switched on after the load and before show, so the only difference from the first round
        // is reward false.
        TTAdSdk.setSkipVideos(true);
        ad.show();
        settleOn("close");
        assertEquals(List.of("loaded", "show", "reward false", "close"), events);
    }

    @Test
    public void fullScreenVideoInterstitialShowsSkipsAndCloses() {
        // Cleared so the log search below can only match a line from this test's show.
        ShadowLog.clear();
        MGInterstitialAd ad = MGAds.creator().interstitialObtain(activity, "tt_cy", rec);
        ad.load();
        settleOn("loaded");
        TTAdSdk.setSkipVideos(true);
        ad.show();
        settleOn("close");
        assertEquals(List.of("loaded", "show", "close"), events);
        // The skip goes to the SDK log and the checker's call log, not to the interstitial caller.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.INFO
                && l.msg.startsWith("Toutiao-CY [tt_cy_") && l.msg.endsWith("skipped (64)")));
    }

    /** The loaded data renders in the caller's container; its show, click and close carry that data. */
    @Test
    public void templateShowsClicksAndClosesWithItsData() {
        // An express load answers through onLoaded(List), which Rec stores in ads rather than in
        // rec.data.
        MGAds.creator().expressObtain(activity, new AdSlot.Builder().setBlockId("tt_template").build(), rec).load();
        settleOn("loaded");
        assertEquals(1, rec.ads.size());
        ExpressNativeAdData data = rec.ads.get(0);
        ViewGroup view = (ViewGroup) data.getExpressAdView();
        // The show callback comes from attaching the view to the container; there is no show()
        // call for express ads here.
        container.addView(view);
        settleOn("show");
        // A click on the view gives click, and a click on its first child gives close, as the
        // label list below shows.
        view.performClick();
        view.getChildAt(0).performClick();
        settleOn("close");
        assertEquals(List.of("loaded", "show", "click", "close"), events);
        // show, click and close each passed the loaded data object, so rec.data holds that same
        // object three times.
        assertEquals(List.of(data, data, data), rec.data);
    }

    /** Shown, clicked and closed by its close button; a second banner then leaves at destroy(). */
    @Test
    public void bannerShowsInContainerClicksClosesAndDestroys() {
        MGBannerAd ad = MGAds.creator().bannerObtain(activity, new AdSlot.Builder().setBlockId("tt_banner").build(), rec);
        ad.load();
        settleOn("loaded");
        ad.show(container);
        settleOn("show");
        // show(container) adds exactly one view, the banner itself, which the clicks below target.
        assertEquals(1, container.getChildCount());
        ViewGroup view = (ViewGroup) container.getChildAt(0);
        view.performClick();
        view.getChildAt(0).performClick();
        settleOn("close");
        assertEquals(List.of("loaded", "show", "click", "close"), events);
        // Closing through the first child also removes the banner from the container.
        assertEquals(0, container.getChildCount());

        events.clear();
        ad.load();
        settleOn("loaded");
        ad.show(container);
        settleOn("show");
        ViewGroup second = (ViewGroup) container.getChildAt(0);
        // destroy() without a close removes the second banner as well.
        ad.destroy();
        assertEquals(0, container.getChildCount());
        second.performClick();
        // Runs any callback the click posted to the main looper; the list still ends at show, so a
        // destroyed banner reports nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "show"), events);
    }

    /** Records the caller's callbacks in order. */
    private class Rec implements MGVideoAd.VideoCallback, MGInterstitialAd.InterstitialCallback,
            MGBannerAd.BannerAdCallback, MGExpressAd.ExpressAdCallback {
        /**
         * ads gets the lists from onLoaded(List); data gets the ad passed to each show, click and
         * close.
         */
        final List<ExpressNativeAdData> ads = new ArrayList<>();
        final List<ExpressNativeAdData> data = new ArrayList<>();

        /**
         * The interfaces name the same event differently (onLoadedFailed and onLoadFailed, onPlay
         * and onShow, onCLose and onClose); each pair writes one label so every ad kind is
         * compared with the same strings.
         */
        @Override public void onLoaded() { events.add("loaded"); }
        @Override public void onLoadedFailed(int code, String msg) { events.add("loadFailed " + code); }
        @Override public void onLoadFailed(int code, String msg) { events.add("loadFailed " + code); }
        @Override public void onPlay() { events.add("show"); }
        @Override public void onShow() { events.add("show"); }
        @Override public void onPlayFailed(int code, String msg) { events.add("showFailed " + code); }
        @Override public void onShowFailed(int code, String msg) { events.add("showFailed " + code); }
        @Override public void onClick() { events.add("click"); }
        @Override public void onReward(boolean rewarded) { events.add("reward " + rewarded); }
        @Override public void onClose() { events.add("close"); }
        @Override public void onCLose() { events.add("close"); }
        @Override public void onLoaded(List<ExpressNativeAdData> list) { ads.addAll(list); events.add("loaded"); }
        @Override public void onShow(ExpressNativeAdData ad) { data.add(ad); events.add("show"); }
        @Override public void onShowFailed(ExpressNativeAdData ad, int code, String msg) { events.add("showFailed " + code); }
        @Override public void onClick(ExpressNativeAdData ad) { data.add(ad); events.add("click"); }
        @Override public void onClose(ExpressNativeAdData ad) { data.add(ad); events.add("close"); }
    }
}
