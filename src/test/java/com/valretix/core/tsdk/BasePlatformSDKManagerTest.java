/*
 * Each Manager subclass stores the callback in pending instead of starting an SDK, so a test
 * decides when and how the SDK answers by calling that stored callback. getChecker reports the
 * class names the manager requires, and tests replace that list to simulate a missing class. The
 * cases cover several callers queued on one result, a second instance forwarding to the registered
 * first, the 6004 answer after a failure, a result arriving from another thread while a caller
 * queues, and early failures that never reach realInit.
 */
package com.valretix.core.tsdk;

import android.content.Context;

import com.valretix.core.check.IChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * Init rules of BasePlatformSDKManager through SDKCenter. SDKCenter keeps one manager per class for
 * the whole process, so each case has its own subclass.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePlatformSDKManagerTest {

    abstract static class Manager extends BasePlatformSDKManager<Object> {
        final List<InitCallback> pending = new ArrayList<>();
        /**
         * The default list holds one class present on Robolectric's classpath, so the check passes
         * unless a test replaces the list.
         */
        List<String> classes = Collections.singletonList("android.app.Activity");

        @Override
        protected void realInit(String appKey, InitCallback callback) {
            pending.add(callback);
        }

        @Override
        protected IChecker getChecker() {
            // IChecker is written as a lambda, so it has a single method, which returns the list.
            return () -> classes;
        }

        @Override
        public Object getSDKController() {
            return null;
        }
    }

    static class ReadyManager extends Manager { }

    static class FailingManager extends Manager { }

    static class MissingClassManager extends Manager { }

    static class EmptyKeyManager extends Manager { }

    /** Once armed, lets the SDK report on its own thread just after a caller read WAITING. */
    static class ThreadedManager extends Manager {
        boolean armed;
        Thread sdk;

        @Override
        public String getStatus() {
            String status = super.getStatus();
            // The test's own getStatus calls hold no lock. Only a call made under the manager's
            // monitor during init starts the SDK thread, so the result arrives right after that
            // caller has read WAITING.
            if (armed && Thread.holdsLock(this)) {
                armed = false;
                sdk = new Thread(() -> pending.get(0).onSuccess());
                sdk.start();
                try {
                    // The join is bounded at 300 ms. If onSuccess needs the monitor this caller
                    // holds, the SDK thread blocks and the caller goes on after the timeout, so
                    // the result lands while b is being queued.
                    sdk.join(300);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            return status;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Entries read "who ok" or "who code", so one list shows both the order and the codes of all
     * answers.
     */
    private static InitCallback record(final List<String> log, final String who) {
        return new InitCallback() {
            public void onSuccess() { log.add(who + " ok"); }
            public void onError(int code, String reason) { log.add(who + " " + code); }
        };
    }

    @Test
    public void readyOnceQueuedCallersAnsweredAndLaterInstancesForward() {
        List<String> log = new ArrayList<>();
        ReadyManager first = new ReadyManager();
        // This init reaches realInit, which leaves its callback in pending and the status WAITING.
        first.init(context, "key", "secret", record(log, "a"));
        ReadyManager second = new ReadyManager();
        // A second instance of the same class is registered to the first, so b joins first's queue
        // instead of starting another realInit.
        second.init(context, "key", "secret", record(log, "b"));
        assertEquals(Collections.emptyList(), log);
        assertEquals(BasePlatformSDKManager.WAITING, first.getStatus());
        assertEquals(1, first.pending.size());
        assertSame(first, SDKCenter.getInstance().register(second));

        // One success answers every queued caller, in arrival order.
        first.pending.get(0).onSuccess();
        assertEquals(Arrays.asList("a ok", "b ok"), log);
        // After success, init on the forwarding instance answers at once with no realInit, and
        // second itself stays IDLE.
        second.init(context, "key", "secret", record(log, "c"));
        assertEquals("c ok", log.get(2));
        assertEquals(1, first.pending.size());
        assertEquals(0, second.pending.size());
        assertEquals(BasePlatformSDKManager.IDLE, second.getStatus());
    }

    @Test
    public void failedInitAnswersQueuedCallersThenGives6004() {
        List<String> log = new ArrayList<>();
        FailingManager manager = new FailingManager();
        manager.init(context, "key", "secret", record(log, "a"));
        manager.init(context, "key", "secret", record(log, "b"));
        // The code given to onError reaches every queued caller. A later init gets 6004 without a
        // new realInit, so pending stays at one.
        manager.pending.get(0).onError(6003, "sdk init failed");
        manager.init(context, "key", "secret", record(log, "c"));
        assertEquals(Arrays.asList("a 6003", "b 6003", "c 6004"), log);
        assertEquals(1, manager.pending.size());
    }

    @Test
    public void resultFromAnotherThreadAlsoAnswersTheCallerQueuingMeanwhile() throws Exception {
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        ThreadedManager manager = new ThreadedManager();
        // a goes through realInit before the race is armed, so pending.get(0) exists when the SDK
        // thread runs.
        manager.init(context, "key", "secret", record(log, "a"));
        manager.armed = true;
        manager.init(context, "key", "secret", record(log, "b"));
        // Waits for the SDK thread so both answers are logged before comparing. The log is
        // synchronized because that thread writes to it.
        manager.sdk.join();
        assertEquals(Arrays.asList("a ok", "b ok"), log);
    }

    @Test
    public void missingClassAndEmptyKeyFailWithoutRealInit() {
        List<String> log = new ArrayList<>();
        MissingClassManager missing = new MissingClassManager();
        // The second name is not on the classpath, so the check fails with 6002 and realInit never
        // runs. The next call then gets 6004.
        missing.classes = Arrays.asList("android.app.Activity", "no.such.SdkClass");
        missing.init(context, "key", "secret", record(log, "m"));
        missing.init(context, "key", "secret", record(log, "m"));
        EmptyKeyManager empty = new EmptyKeyManager();
        // An empty app key fails with 4016 before realInit. The manager then counts as failed, so
        // a proper key afterwards gets 6004.
        empty.init(context, "", "secret", record(log, "e"));
        empty.init(context, "key", "secret", record(log, "e"));
        assertEquals(Arrays.asList("m 6002", "m 6004", "e 4016", "e 6004"), log);
        assertEquals(0, missing.pending.size() + empty.pending.size());
    }
}
