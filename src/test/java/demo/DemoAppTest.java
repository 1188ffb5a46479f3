/*
 * Tests boot the demo app under Robolectric, which creates the Application from the manifest for
 * every test, and check it mostly by counting exact ShadowLog lines per tag, along with view
 * state, dialogs and started intents. setUp starts a config server, points CONFIG_HOST at it and
 * resets LifecycleManager for the new Application. The game's calls are static methods on
 * MainActivity, so the tests that make them set up an activity first and then wait with
 * TestHost.settle for the log line that ends each step. Network state is faked on the
 * ConnectivityManager shadow with setNetwork, before the activity is built when the start-up check
 * must see it.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.smallgame.dbxb.ld.R;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.core.ClientProperties;
import com.valretix.core.crew.pool.PlatformPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import layaair.game.IMarket.IPlugin;
import layaair.game.config.config;
import standin.server.ConfigServer;
import testutil.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The demo game host: app start, MainActivity start, the network dialog and the game's six calls. */
@RunWith(RobolectricTestRunner.class)
public class DemoAppTest {

    /**
     * Logged under LayaEngine when the award reaches the game; its count tells a rewarded play (1)
     * from an unrewarded one (0).
     */
    private static final String AWARD = "RunJS: AcceptCallback.playVideoAward()";
    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        // The shared config under stubs/standin/server; skippedVideoGivesNoAward swaps it for the
        // Toutiao resource file.
        server = ConfigServer.start(new File("stubs/standin/server/config.json"));
        // Unlike TestHost.startConfig, start(File) is paired with the host assignment by hand
        // here.
        ValretixAdsConfig.CONFIG_HOST = server.getUrl();
        TestHost.resetLifecycle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts exact message matches over every line logged under tag so far, so waits compare
     * running totals: 1 after the first load, 2 after the next.
     */
    private static int count(String tag, String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                n++;
            }
        }
        return n;
    }

    private static void idle() {
        // Runs the tasks due now without moving the looper clock, so delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; connected gives a Wi-Fi network info in
        // CONNECTED state.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void assertEngineIsContent(MainActivity activity) {
        // The engine counts as started when isLoad is set and the plugin's view is the first child
        // of android.R.id.content.
        assertTrue(activity.isLoad);
        IPlugin plugin = ReflectionHelpers.getField(activity, "mPlugin");
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(plugin.game_plugin_get_view(), content.getChildAt(0));
    }

    @Test
    public void appStartInitsSdk() {
        // One init line for the Application that Robolectric created for this test.
        assertEquals(1, count("LayaBox", "onSuccess: valretix sdk init success"));
        assertEquals("YOUR_VALRETIX_APP_KEY", ClientProperties.sAppKey);
        assertSame(RuntimeEnvironment.getApplication(), ClientProperties.sApplicationContext);
        assertTrue(ValretixAdsConfig.DEBUG_MODE);
    }

    @Test
    public void mainActivityStartsEngineAndAnalytics() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        assertSame(activity, JSBridge.mMainActivity);
        // Right after setup the splash is still up; it goes away only after its timeout further
        // down.
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertEquals("0", config.GetInstance().getProperty("IsHandleUpdateAPK", null));
        assertTrue(config.GetInstance().m_bCheckNetwork);
        assertEngineIsContent(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());
        assertEquals(1, count("UMeng", "init appKey=YOUR_UMENG_APP_KEY channel=Android deviceType=1"));

        // pause logs once; resume brings both onResume counts to 2 because setup already resumed
        // once.
        main.pause();
        assertEquals(1, count("UMeng", "onPause demo.MainActivity"));
        assertEquals(1, count("LayaEngine", "onPause"));
        main.resume();
        assertEquals(2, count("UMeng", "onResume demo.MainActivity"));
        assertEquals(2, count("LayaEngine", "onResume"));
        // The splash dismisses itself after its timeout.
        assertTrue(TestHost.settle(() -> !MainActivity.mSplashDialog.isShowing()));
        main.destroy();
        assertEquals(1, count("LayaEngine", "onDestroy"));
    }

    @Test
    public void noNetworkYesOpensSettingsAndChecksAgainOnReturn() {
        setNetwork(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no network the start-up check shows this dialog and does not start the engine, so
        // isLoad stays false.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isLoad);

        // idle() runs the click's main-looper work before the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started.intent.getAction());
        assertEquals(MainActivity.AR_CHECK_UPDATE, started.requestCode);

        // The network is back before the result arrives; even RESULT_CANCELED then leads to the
        // check passing and the engine starting.
        setNetwork(true);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEngineIsContent(activity);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noNetworkNoClosesActivity() {
        setNetwork(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No finishes the activity without starting settings or the engine.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(activity.isLoad);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void checkOffPassesWithoutNetworkAndUpdateHandlerDecides() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The network goes off only after a normal start, so the config below alone decides
        // whether the check passes.
        setNetwork(false);
        // Reloads config with the network check off and the update flag set to 1.
        config.GetInstance().init(new ByteArrayInputStream("CheckNetwork=0\nIsHandleUpdateAPK=1\n".getBytes()));
        // AtomicReference lets the method reference store the value the callback receives.
        AtomicReference<Integer> result = new AtomicReference<>();
        activity.checkApkUpdate(activity, result::set);
        idle();
        // With CheckNetwork=0 the missing network is passed over and the callback receives 1, the
        // IsHandleUpdateAPK value set above.
        assertEquals(Integer.valueOf(1), result.get());
    }

    @Test
    public void showBannerThenHideBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.banner_container);
        MainActivity.showBanner();
        // showBanner returns before the ad shows; the wait ends at the first LayaBox show line.
        assertTrue(TestHost.settle(() -> count("LayaBox", "展示广告") == 1));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());

        // A second showBanner replaces the first banner: one banner at a time.
        MainActivity.showBanner();
        // The count reaches 2 while the container still has one child, so the first banner was
        // removed.
        assertTrue(TestHost.settle(() -> count("LayaBox", "展示广告") == 2));
        assertEquals(1, container.getChildCount());

        MainActivity.hideBanner();
        idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void videoRewardReachesGameAndNextVideoLoads() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.createVideo();
        assertTrue(TestHost.settle(() -> count("LayaBox", "激励视频加载成功") == 1));
        // Loading alone gives no award.
        assertEquals(0, count("LayaEngine", AWARD));

        MainActivity.playVedioAd();
        // The wait ends at the close line; by then the play start and the award have each been
        // logged once.
        assertTrue(TestHost.settle(() -> count("LayaBox", "关闭激励视频") == 1));
        assertEquals(1, count("LayaBox", "激励视频开始播放"));
        assertEquals(1, count("LayaEngine", AWARD));
        // A second load success follows the close, so the next video loads without another
        // createVideo.
        assertTrue(TestHost.settle(() -> count("LayaBox", "激励视频加载成功") == 2));
    }

    @Test
    public void skippedVideoGivesNoAward() throws Exception {
        // Stopped before replacing, because tearDown stops only the server held in the field.
        server.stop();
        server = TestHost.startConfig("config/toutiao.json");
        // no video that an earlier test loaded stays cached
        ReflectionHelpers.<Map<?, ?>>getStaticField(PlatformPool.class, "POOL_HOLDER").clear();
        // tearDown here does not reset the static switch, so the finally block does, even when an
        // assertion fails.
        TTAdSdk.setSkipVideos(true);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity.createVideo();
            assertTrue(TestHost.settle(() -> count("LayaBox", "激励视频加载成功") == 1));
            MainActivity.playVedioAd();
            assertTrue(TestHost.settle(() -> count("LayaBox", "关闭激励视频") == 1));
            // The skipped play closes like a full one but reaches the game with no award.
            assertEquals(0, count("LayaEngine", AWARD));
        } finally {
            TTAdSdk.setSkipVideos(false);
        }
    }

    @Test
    public void playWithoutReadyVideoOnlyLoads() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Playing with no loaded video starts a load instead.
        MainActivity.playVedioAd();
        assertTrue(TestHost.settle(() -> count("LayaBox", "激励视频加载成功") == 1));
        // Drains anything the load success posted, so a late play would show in the counts below.
        idle();
        assertEquals(0, count("LayaBox", "激励视频开始播放"));
        assertEquals(0, count("LayaEngine", AWARD));
    }

    @Test
    public void interstitialShowsAndNextLoadsAfterClose() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.createInterstitial();
        assertTrue(TestHost.settle(() -> count("LayaBox", "插屏加载成功") == 1));
        MainActivity.showInsertAd();
        assertTrue(TestHost.settle(() -> count("LayaBox", "关闭插屏广告") == 1));
        assertEquals(1, count("LayaBox", "显示插屏"));
        // Closing the interstitial leads to the next load, so the success count reaches 2.
        assertTrue(TestHost.settle(() -> count("LayaBox", "插屏加载成功") == 2));
    }
}
