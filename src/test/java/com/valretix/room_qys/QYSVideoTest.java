/*
 * Exercises the QYS rewarded-video path: an MGAds video ad backed by QYRewardVideoAd, whose ad,
 * media and tracking requests go to a HouseAdServer serving house-ads.json alongside the config
 * server. show() only starts VideoActivity by intent, so the test builds that activity from the
 * captured intent itself. Playback is driven either by calling the player's
 * OnVideoCallbackListener, read by reflection, or by letting a ShadowMediaPlayer play a registered
 * media source. Callbacks land as strings in heard; tracking is checked through the requests the
 * house server received.
 */
package com.valretix.room_qys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsator.libs.R;
import com.calsator.libs.open.QYRewardVideoAd;
import com.calsator.libs.ui.activity.VideoActivity;
import com.calsator.libs.ui.activity.WebAdActivity;
import com.calsator.libs.video.OnVideoCallbackListener;
import com.calsator.libs.video.QYVideoView;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.server.ConfigServer;
import standin.server.HouseAdServer;
import testutil.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QYSVideoTest {
    private ConfigServer config;
    private HouseAdServer houseAds;
    /**
     * Load failures are recorded with their message rather than their code, so tests only check
     * the "loadFailed" prefix.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestHost.resetLifecycle();
        config = TestHost.startConfig("config/qys.json");
        houseAds = HouseAdServer.start(new File("stubs/standin/server/house-ads.json"));
        // A static field, so it must be set before any load; setting it in every setUp points each
        // test at its own server.
        QYRewardVideoAd.sHost = houseAds.getUrl();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        config.stop();
        houseAds.stop();
    }

    /**
     * Returns after the first callback of either kind, so callers must check heard to know whether
     * the load succeeded.
     */
    private MGVideoAd load(String block) {
        MGVideoAd ad = MGAds.creator().videoObtain(host, block, new MGVideoAd.VideoCallback() {
            public void onLoaded() { heard.add("loaded"); }
            public void onLoadedFailed(int code, String msg) { heard.add("loadFailed " + msg); }
            public void onPlay() { heard.add("play"); }
            public void onPlayFailed(int code, String msg) { heard.add("playFailed"); }
            public void onClick() { heard.add("click"); }
            public void onReward(boolean rewarded) { heard.add("reward " + rewarded); }
            public void onClose() { heard.add("close"); }
        });
        ad.load();
        assertTrue(TestHost.settle(() -> !heard.isEmpty()));
        return ad;
    }

    /** Shows the loaded ad and builds the VideoActivity the app starts, as the host would. */
    private ActivityController<VideoActivity> show(MGVideoAd ad) {
        ad.show();
        // Robolectric records the started activity without launching it; this call takes the
        // intent so the test can build VideoActivity with it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    /** The listener the player reports to (its playback events come through it). */
    private static OnVideoCallbackListener player(VideoActivity activity) throws Exception {
        // Reads the private field callback of the QYVideoView by reflection, so renaming that
        // field breaks every test that uses player().
        Field f = QYVideoView.class.getDeclaredField("callback");
        f.setAccessible(true);
        return (OnVideoCallbackListener) f.get(activity.findViewById(R.id.video_view));
    }

    private boolean tracked(String event) {
        return TestHost.settle(() -> {
            for (String request : houseAds.getTrackRequests()) {
                // A plain substring match: "progress&p=25" matches any request containing
                // "ev=progress&p=25", and a request still holding "__" is ignored.
                if (request.contains("ev=" + event) && !request.contains("__")) {
                    return true;
                }
            }
            return false;
        });
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void videoLoadsPlaysEndsOpensLandingAndRewardsOnClose() throws Exception {
        MGVideoAd ad = load("qys_video_reward");
        assertEquals("[loaded]", heard.toString());
        ActivityController<VideoActivity> controller = show(ad);
        VideoActivity activity = controller.get();
        assertTrue(tracked("play_request"));
        OnVideoCallbackListener player = player(activity);

        // The player events are fed in directly, so no real media is played in this test.
        player.onVideoloadSuccess();
        player.onStart();
        assertEquals("Stand-in House Ad", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shown(activity, R.id.layout_bottom) && shown(activity, R.id.bn_detail));
        assertTrue(tracked("start") && tracked("show"));

        activity.findViewById(R.id.bn_sound).performClick();
        assertTrue(tracked("mute"));
        activity.findViewById(R.id.bn_sound).performClick();
        assertTrue(tracked("unmute"));

        TextView counter = activity.findViewById(R.id.tv_time);
        // With these arguments the counter stays hidden; the next call with 6 as its second
        // argument shows "6s" and must track "progress&p=25".
        player.onProgress(0, 0, 15);
        assertFalse(counter.getVisibility() == View.VISIBLE);
        player.onProgress(40, 6, 15);
        assertTrue(counter.getVisibility() == View.VISIBLE);
        assertEquals("6s", counter.getText().toString());
        assertTrue(tracked("progress&p=25"));

        // The detail button must start WebAdActivity with a webUrl extra under the house server's
        // landing path.
        activity.findViewById(R.id.bn_detail).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebAdActivity.class.getName(), web.getComponent().getClassName());
        String landing = web.getStringExtra("webUrl");
        assertTrue(landing, landing.startsWith(houseAds.getUrl() + "landing?dx=") && !landing.contains("__"));
        assertTrue(tracked("click") && tracked("landing"));
        assertFalse(Robolectric.buildActivity(WebAdActivity.class, web).setup().get().isFinishing());

        // Completion must track the complete event with these begin, first, end and last values,
        // show the end layout and hide the top bar.
        player.onCompletion();
        assertTrue(tracked("complete&begin=0&first=1&end=6&last=1"));
        assertTrue(shown(activity, R.id.layout_video_end) && shown(activity, R.id.web_vodeo_end));
        assertFalse(shown(activity, R.id.top_layout));

        activity.findViewById(R.id.bn_end_close).performClick();
        // The result is not asserted here; the final comparison of heard checks that close
        // arrived.
        TestHost.settle(() -> heard.contains("close"));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(tracked("destroy"));
        // The click comes from the detail button, and reward true must arrive before close.
        assertEquals("[loaded, play, click, reward true, close]", heard.toString());
    }

    @Test
    public void earlyCloseConfirmedGivesNoReward() throws Exception {
        // here the player runs for real on a known media source once it has a surface; the first
        // rendered frame (onInfo) makes it play
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(houseAds.getUrl() + "media/video.mp4"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        ActivityController<VideoActivity> controller = show(load("qys_video_skip"));
        VideoActivity activity = controller.get();
        QYVideoView video = activity.findViewById(R.id.video_view);
        // Handing the view a surface is what starts preparation and the play callback.
        video.mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        assertTrue(TestHost.settle(() -> heard.contains("play")));
        video.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertTrue(video.isPlaying());
        assertTrue(tracked("start"));

        // Closing before the end must open a confirmation dialog instead of finishing the
        // activity.
        activity.findViewById(R.id.bn_close).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        ArrayList<View> confirm = new ArrayList<>();
        // Collects every view whose text matches the confirm label; the filter keeps only buttons.
        dialog.getWindow().getDecorView().findViewsWithText(confirm, "关闭", View.FIND_VIEWS_WITH_TEXT);
        confirm.removeIf(v -> !(v instanceof Button)); // the message also holds the word
        confirm.get(0).performClick();
        assertTrue(tracked("skip"));
        TestHost.settle(() -> heard.contains("close"));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(tracked("destroy"));
        // No reward entry: confirming an early close must end the ad without rewarding.
        assertEquals("[loaded, play, close]", heard.toString());
    }

    @Test
    public void blockIdWithoutCommaOrUnknownToTheServerFailsToLoad() {
        // Both block ids must fail with exactly one loadFailed callback; heard is cleared between
        // the two loads.
        load("qys_video_nocomma");
        assertTrue(heard.toString(), heard.size() == 1 && heard.get(0).startsWith("loadFailed"));
        heard.clear();
        load("qys_video_unknown");
        assertTrue(heard.toString(), heard.size() == 1 && heard.get(0).startsWith("loadFailed"));
    }
}
