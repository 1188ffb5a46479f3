/*
 * Registers recorders with LifecycleManager against specific activity instances and checks that
 * each lifecycle step reaches only the listeners registered for that instance, and that unRegister
 * stops delivery. setUp calls TestHost.resetLifecycle before each case because the manager is a
 * process-wide singleton.
 */
package com.valretix.core.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.TestHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LifecycleManagerTest {

    /**
     * A separate subclass, so the activity built later in the test differs from the plain Activity
     * given to the other recorder.
     */
    public static class WatchedActivity extends Activity {
    }

    static class Recorder implements ActivityLifeCycleListener {
        final List<String> calls = new ArrayList<>();

        public void afterActivityCreate(Activity a, Bundle b) { calls.add("create"); }
        public void afterActivityStart(Activity a) { calls.add("start"); }
        public void afterActivityResumed(Activity a) { calls.add("resume"); }
        public void afterActivityPaused(Activity a) { calls.add("pause"); }
        public void afterActivityStopped(Activity a) { calls.add("stop"); }
        /**
         * save is recorded too, but it is absent from the expected list because the controller
         * calls below never ask for saved state.
         */
        public void whenActivitySaveInstanceState(Activity a, Bundle b) { calls.add("save"); }
        public void afterActivityDestroyed(Activity a) { calls.add("destroy"); }
    }

    @Before
    public void setUp() throws Exception {
        TestHost.resetLifecycle();
    }

    @Test
    public void callbacksReachOnlyListenersOfThatActivity() {
        ActivityController<WatchedActivity> watched = Robolectric.buildActivity(WatchedActivity.class);
        Recorder recorder = new Recorder();
        Recorder other = new Recorder();
        LifecycleManager.getInstance().register(recorder, watched.get());
        // other is tied to a different Activity instance, so it must hear nothing.
        LifecycleManager.getInstance().register(other, Robolectric.buildActivity(Activity.class).get());

        // setup() drives create, start and resume; the chain then pauses, stops and destroys.
        watched.setup().pause().stop().destroy();
        assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop", "destroy"), recorder.calls);
        assertEquals(0, other.calls.size());

        LifecycleManager.getInstance().unRegister(recorder, watched.get());
        // A fresh activity of the same class runs through setup. The count staying at 6 shows the
        // removed listener hears nothing more.
        Robolectric.buildActivity(WatchedActivity.class).setup();
        assertEquals(6, recorder.calls.size());
    }
}
