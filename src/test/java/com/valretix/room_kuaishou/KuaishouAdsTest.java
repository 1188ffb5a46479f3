/*
 * Drives each Kuaishou-backed ad format (rewarded video, interstitial, splash, template, native
 * and feed) through MGAds.creator() against a config server loaded from config/kuaishou.json, and
 * checks callback order, callback arguments and the statuses the adapters write to the log.
 * Callbacks are dynamic proxies built by record(), which append every invoked method name to calls
 * and keep that call's arguments in args; called() and arg() read them back. Loads, shows and
 * clicks finish asynchronously, so each check first waits through TestHost.settle and asserts its
 * result. Tests that loop over several blocks share calls, so they clear it at the start of each
 * pass.
 */
package com.valretix.room_kuaishou;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.kwad.sdk.api.KsNativeAd;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.ads.api.MGFeedData;
import com.valretix.ads.api.NativeData;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGExpressAd;
import com.valretix.openapi.MGFeedAd;
import com.valretix.openapi.MGInterstitialAd;
import com.valretix.openapi.MGNativeAd;
import com.valretix.openapi.MGSplashAd;
import com.valretix.openapi.MGVideoAd;
import com.valretix.room_kuaishou.platform.natived.KuaiShouNativeV2Data;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.ConfigServer;
import testutil.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The Kuaishou adapters through MGAds.creator() on the Kuaishou SDK stand-in (config/kuaishou.json).
 */
@RunWith(RobolectricTestRunner.class)
public class KuaishouAdsTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private ConfigServer server;
    /**
     * A plain Activity, used wherever no FragmentActivity is needed and as the failing host in the
     * splash test.
     */
    private Activity activity;
    /** Callback calls in order, and the arguments of the last call of each name. */
    private final List<String> calls = new ArrayList<>();
    /**
     * Keyed by method name, so a later call with the same name replaces the earlier arguments;
     * only calls is cleared between passes, so check called() before reading arg().
     */
    private final Map<String, Object[]> args = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = TestHost.startConfig("config/kuaishou.json");
        TestHost.resetLifecycle();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        // The proxy implements the single callback interface; every non-Object method returns
        // null, so this only suits interfaces whose methods return void or a reference type, since
        // a primitive return type would throw NullPointerException.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
            switch (m.getName()) {
                // Object methods are answered by identity and are not recorded, so putting a
                // recorder in a map or printing it adds nothing to calls.
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == a[0];
                case "toString":
                    return "recorder";
                default:
                    calls.add(m.getName());
                    // For a method with no parameters the proxy receives null here, so arg() can
                    // only be used on callbacks that take arguments.
                    args.put(m.getName(), a);
                    return null;
            }
        });
    }

    private boolean called(String name) {
        return calls.contains(name);
    }

    private Object arg(String name, int i) {
        // Throws NullPointerException if no call with this name was ever recorded.
        return args.get(name)[i];
    }

    /** A status the adapter of this block reported to the log, e.g. "skipped (64)". */
    private static boolean reported(String block, String status) {
        // Scans all Robolectric log output: reported("ks_splash", "closed (16)") is true once any
        // message contains both "[ks_splash_" and "closed (16)".
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("[" + block + "_") && item.msg.contains(status)) {
                return true;
            }
        }
        return false;
    }

    private static AdSlot slot(String block) {
        // Only the block id is set; everything else keeps the builder's defaults.
        return new AdSlot.Builder().setBlockId(block).build();
    }

    @Test
    public void rewardedVideoLoadsPlaysRewardsAndCloses() {
        // Both keys run the same flow on block ids such as "ks_video_Kuaishou_V2".
        for (String key : Arrays.asList("Kuaishou", "Kuaishou_V2")) {
            calls.clear();
            MGVideoAd ad = MGAds.creator().videoObtain(activity, "ks_video_" + key, record(MGVideoAd.VideoCallback.class));
            ad.load();
            assertTrue(key, TestHost.settle(() -> called("onLoaded")));
            assertTrue(ad.isValid());
            ad.show();
            assertTrue(key, TestHost.settle(() -> called("onClose")));
            // An exact list, so any extra callback such as onClick fails the pass.
            assertEquals(key, Arrays.asList("onLoaded", "onPlay", "onReward", "onClose"), calls);
            // The reward flag passed to onReward must be true.
            assertEquals(true, arg("onReward", 0));
            // A shown video is used up.
            ad.show();
            // The second show must be refused with code 2006 through onPlayFailed rather than
            // playing again.
            assertEquals(2006, arg("onPlayFailed", 0));
        }
    }

    @Test
    public void interstitialLoadsShowsSkipsAndCloses() {
        for (String key : Arrays.asList("Kuaishou", "Kuaishou_CY", "Kuaishou_CY_V2")) {
            calls.clear();
            String block = "ks_inter_" + key;
            MGInterstitialAd ad = MGAds.creator().interstitialObtain(activity, block,
                    record(MGInterstitialAd.InterstitialCallback.class));
            ad.load();
            assertTrue(key, TestHost.settle(() -> called("onLoaded")));
            ad.show();
            assertTrue(key, TestHost.settle(() -> called("onClose")));
            assertEquals(key, Arrays.asList("onLoaded", "onShow", "onClose"), calls);
            // The adapter must also log "skipped (64)" for this block, which no callback reports.
            assertTrue(key, reported(block, "skipped (64)"));
        }
    }

    @Test
    public void splashShowsInContainerOnFragmentActivityOnly() {
        // The splash adapter needs a FragmentActivity; the container is set as content so it is
        // attached before show.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        MGSplashAd splash = MGAds.creator().splashObtain(host, "ks_splash", null, record(MGSplashAd.SplashCallback.class));
        splash.load();
        assertTrue(TestHost.settle(() -> called("onLoaded")));
        splash.show(container);
        // Waits for both the onClose callback and the logged close status, because the two can
        // arrive at different times.
        assertTrue(TestHost.settle(() -> called("onClose") && reported("ks_splash", "closed (16)")));
        assertEquals(Arrays.asList("onLoaded", "onShow", "onClose"), calls);
        assertTrue(reported("ks_splash", "skipped (64)"));
        // A new FrameLayout has View.NO_ID, so a positive id shows the adapter assigned one to the
        // container.
        assertTrue(container.getId() > 0);
        assertEquals(1, container.getChildCount());

        // A plain Activity cannot hold the splash fragment.
        calls.clear();
        // Same splash flow on a plain Activity: the load must fail through onLoadFailed with code
        // 1800 instead of loading.
        MGAds.creator().splashObtain(activity, "ks_splash_plain", null, record(MGSplashAd.SplashCallback.class)).load();
        assertTrue(TestHost.settle(() -> called("onLoadFailed")));
        assertEquals(1800, arg("onLoadFailed", 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void templateAndFixedNativeHandDataThatShowsAndClicks() {
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);

        // onLoaded receives the list of loaded ads as its first argument.
        MGAds.creator().expressObtain(activity, slot("ks_template"), record(MGExpressAd.ExpressAdCallback.class)).load();
        assertTrue(TestHost.settle(() -> called("onLoaded")));
        List<ExpressNativeAdData> express = (List<ExpressNativeAdData>) arg("onLoaded", 0);
        assertEquals(1, express.size());
        View view = express.get(0).getExpressAdView();
        // No show call is made; attaching the ad view to the content root is what must trigger
        // onShow.
        root.addView(view);
        assertTrue(TestHost.settle(() -> called("onShow")));
        view.performClick();
        assertTrue(TestHost.settle(() -> called("onClick")));
        // Show and click must carry the very object handed out in onLoaded, not a copy.
        assertSame(express.get(0), arg("onShow", 0));
        assertSame(express.get(0), arg("onClick", 0));

        calls.clear();
        MGAds.creator().nativeObtain(activity, slot("ks_native"), record(MGNativeAd.NativeCallback.class)).load();
        assertTrue(TestHost.settle(() -> called("onLoaded")));
        List<NativeData> natives = (List<NativeData>) arg("onLoaded", 0);
        assertEquals(1, natives.size());
        // The cast throws ClassCastException if the adapter hands out any other NativeData type.
        KsNativeAd real = ((KuaiShouNativeV2Data) natives.get(0)).getRealAdData();
        View media = real.getVideoView(activity, false);
        root.addView(media);
        // This listener records into the same calls list, so onAdShow and onAdClicked below come
        // from the KsNativeAd itself.
        real.registerViewForInteraction(root, Collections.singletonList(media), record(KsNativeAd.AdInteractionListener.class));
        media.performClick();
        assertTrue(TestHost.settle(() -> called("onAdShow") && called("onAdClicked")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedDataRegistersShowsClicksAndReleases() {
        LinearLayout root = new LinearLayout(activity);
        FrameLayout media = new FrameLayout(activity);
        root.addView(media);
        activity.setContentView(root);
        MGAds.creator().feedObtain(activity, slot("ks_feed"), record(MGFeedAd.FeedCallback.class)).load();
        assertTrue(TestHost.settle(() -> called("onLoaded")));
        List<MGFeedData> feeds = (List<MGFeedData>) arg("onLoaded", 0);
        assertEquals(1, feeds.size());
        MGFeedData feed = feeds.get(0);

        // media is passed both as the media container and as the only clickable view, with an
        // empty last list.
        feed.registerViewForInteraction(root, media, Collections.singletonList(media), Collections.emptyList());
        // Registering must place exactly one child into the media container.
        assertEquals(1, media.getChildCount());
        assertTrue(TestHost.settle(() -> called("onShow")));
        assertSame(feed, arg("onShow", 0));
        media.performClick();
        assertTrue(TestHost.settle(() -> called("onClick")));
        assertSame(feed, arg("onClick", 0));

        // Releasing the feed must make the adapter log "closed (16)" for this block.
        feed.release();
        assertTrue(TestHost.settle(() -> reported("ks_feed", "closed (16)")));
    }

    @Test
    public void nonNumericBlockIdFailsTheLoad() {
        // The splash case runs on a FragmentActivity so that its failure code comes from the block
        // id and not from the 1800 of a plain Activity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MGAds c = MGAds.creator();
        // Each row holds the expected error code, the failure callback's name (video uses
        // onLoadedFailed, the rest onLoadFailed) and the load to run.
        Object[][] cases = {
                {1900, "onLoadedFailed", (Runnable) () -> c.videoObtain(activity, "ks_bad_video", record(MGVideoAd.VideoCallback.class)).load()},
                {1900, "onLoadedFailed", (Runnable) () -> c.videoObtain(activity, "ks_bad_video_v2", record(MGVideoAd.VideoCallback.class)).load()},
                {1900, "onLoadFailed", (Runnable) () -> c.interstitialObtain(activity, "ks_bad_inter", record(MGInterstitialAd.InterstitialCallback.class)).load()},
                {4001, "onLoadFailed", (Runnable) () -> c.interstitialObtain(activity, "ks_bad_inter_cy", record(MGInterstitialAd.InterstitialCallback.class)).load()},
                {4001, "onLoadFailed", (Runnable) () -> c.interstitialObtain(activity, "ks_bad_inter_cy2", record(MGInterstitialAd.InterstitialCallback.class)).load()},
                {4001, "onLoadFailed", (Runnable) () -> c.splashObtain(host, "ks_bad_splash", null, record(MGSplashAd.SplashCallback.class)).load()},
                {1900, "onLoadFailed", (Runnable) () -> c.expressObtain(activity, slot("ks_bad_template"), record(MGExpressAd.ExpressAdCallback.class)).load()},
                {1900, "onLoadFailed", (Runnable) () -> c.nativeObtain(activity, slot("ks_bad_native"), record(MGNativeAd.NativeCallback.class)).load()},
                {1900, "onLoadFailed", (Runnable) () -> c.feedObtain(activity, slot("ks_bad_feed"), record(MGFeedAd.FeedCallback.class)).load()},
        };
        for (Object[] k : cases) {
            calls.clear();
            String failed = (String) k[1];
            ((Runnable) k[2]).run();
            assertTrue(failed + " " + k[0], TestHost.settle(() -> called(failed)));
            assertEquals(k[0], arg(failed, 0));
            // The failure must be the only callback of the pass, so a load that also reports
            // onLoaded fails.
            assertEquals(Collections.singletonList(failed), calls);
        }
    }
}
