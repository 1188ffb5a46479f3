/*
 * run() builds MainActivity, then calls each name in the calls property by reflection as a public
 * static no-argument method of MainActivity, settling after each; for example calls="createVideo
 * playVedioAd" makes two calls. settle() keeps state across calls: printed, the index of the next
 * ShadowLog line to print, so each step prints only its own lines, and started, the one activity
 * the app opened, while which main stays paused.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calsator.libs.open.QYRewardVideoAd;
import com.valretix.commom.config.ValretixAdsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import demo.MainActivity;
import standin.server.ConfigServer;
import standin.server.HouseAdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the demo app with Robolectric as its Android host. It starts the stand-in
 * servers on 127.0.0.1, points the SDK's settings at them, lets Robolectric create LDApplication
 * and MainActivity from the manifest, makes the game's calls named in the system property "calls"
 * in order, lets the main looper and the HTTP answers run after each, and prints the app's log.
 * Not a test: surefire runs it only when it is named (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class DemoRun {
    /**
     * Prefixes, not whole tags: a line is printed when its tag starts with any of these.
     */
    private static final String[] TAGS = {"LayaBox", "ValretixAds", "ValreTixAdSDK", "LayaEngine", "UMeng"};
    private int printed;
    private ActivityController<MainActivity> main;
    private ActivityController<? extends Activity> started;

    @Test
    public void run() throws Exception {
        ConfigServer config = ConfigServer.start(new File("stubs/standin/server/config.json"));
        HouseAdServer houseAds = HouseAdServer.start(new File("stubs/standin/server/house-ads.json"));
        ValretixAdsConfig.CONFIG_HOST = config.getUrl();
        QYRewardVideoAd.sHost = houseAds.getUrl();
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup();
            settle();
            // Splits on runs of whitespace; an empty property yields one empty string, skipped
            // below, so no calls are made.
            for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
                if (call.isEmpty()) {
                    continue;
                }
                System.out.println("== " + call);
                // getMethod finds only public methods and invoke(null) needs a static one; a wrong
                // name throws, and the finally block still stops both servers.
                MainActivity.class.getMethod(call).invoke(null);
                settle();
            }
        } finally {
            config.stop();
            houseAds.stop();
        }
    }

    /**
     * Runs the main looper (with its clock) and lets the HTTP threads answer for a few seconds,
     * starting the activities the app asks for and closing them when they finish, then prints the
     * new log lines.
     */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 60 rounds each move the looper clock 100 ms and sleep 30 ms, so one settle covers 6 s of
        // looper time and at least 1.8 s of real time.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(app).getNextStartedActivity();
            // Intents without a component, such as an implicit action, are left unstarted.
            if (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // main is paused while the started activity is in front and resumed once that
                // activity finishes.
                main.pause();
                started = Robolectric.buildActivity(cls, intent).setup();
            }
            if (started != null && started.get().isFinishing()) {
                started.pause().stop().destroy();
                started = null;
                main.resume();
            }
            Thread.sleep(30);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Continues from printed, so lines shown by an earlier settle are not printed again.
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem item = logs.get(printed);
            for (String tag : TAGS) {
                if (item.tag != null && item.tag.startsWith(tag)) {
                    System.out.println(item.tag + ": " + item.msg);
                    break;
                }
            }
        }
    }
}
