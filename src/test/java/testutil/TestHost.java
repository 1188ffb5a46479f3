/*
 * Static helpers for test setup and bodies: startConfig from @Before, with the caller stopping the
 * server in @After; settle to wait for callbacks that come on the main looper or after HTTP
 * answers; and resetLifecycle before a test relies on LifecycleManager.
 */
package testutil;

import android.os.Looper;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.core.lifecycle.LifecycleManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.ConfigServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the config server on a data file of src/test/resources, and a main looper
 * run that also lets the HTTP threads answer.
 */
public final class TestHost {

    private TestHost() {
    }

    /**
     * Starts the config server on src/test/resources/&lt;path&gt; and points the SDK at it. The
     * caller stops it.
     */
    public static ConfigServer startConfig(String path) throws Exception {
        ConfigServer server = ConfigServer.start(new File("src/test/resources/" + path));
        ValretixAdsConfig.CONFIG_HOST = server.getUrl();
        return server;
    }

    /**
     * Runs the main looper (and its clock) until done holds, for at most ten seconds.
     */
    public static boolean settle(BooleanSupplier done) {
        // A real-time deadline: with at least 10 ms of sleep per round there are at most 1000
        // rounds, so the looper clock can move up to 100 s within the ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Checked only after an idle, so even a condition that already holds costs one 100 ms
            // step of the looper clock.
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports the wait as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * LifecycleManager is a process singleton registered on the first Application it saw;
     * Robolectric makes a new Application for every test, so each test registers it anew.
     */
    public static void resetLifecycle() throws Exception {
        Field instance = LifecycleManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static instance null, the next getInstance creates and registers a new one on
        // this test's Application.
        instance.set(null, null);
        LifecycleManager.getInstance();
    }
}
