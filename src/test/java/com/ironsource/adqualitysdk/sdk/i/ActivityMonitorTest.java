/*
 * Robolectric tests that drive real activity lifecycles through ActivityController and check what
 * ActivityMonitor reports. The monitor should report the current activity, whether any activity is
 * still started, and the ordered events a registered listener hears. newMonitor resets the
 * singleton by reflection, initialises it with the test application and registers one Recorder.
 * Assertions then compare the Recorder's list of event names, in arrival order. The app-level
 * "opened" and "closed" events are expected once each, around the first start and the last stop,
 * whatever the number of activities.
 */
package com.ironsource.adqualitysdk.sdk.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityMonitorTest {

    private ActivityMonitor monitor;
    /**
     * JUnit builds a new test instance for every test method, so each test starts with an empty
     * recorder.
     */
    private final Recorder recorder = new Recorder();

    /** Records each event as its name. */
    private static final class Recorder implements ActivityListener {
        /**
         * The order matters: assertions compare the whole list, not just which events it contains.
         */
        final List<String> events = new ArrayList<>();
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { events.add("created"); }
        public void onActivityStarted(Activity activity) { events.add("started"); }
        public void onActivityResumed(Activity activity) { events.add("resumed"); }
        public void onActivityPaused(Activity activity) { events.add("paused"); }
        public void onActivityStopped(Activity activity) { events.add("stopped"); }
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { events.add("saved"); }
        public void onActivityDestroyed(Activity activity) { events.add("destroyed"); }
        public void onActivityOpened(Activity activity) { events.add("opened"); }
        public void onActivityClosed(Activity activity) { events.add("closed"); }
    }

    // The monitor is a singleton that registers with the first application only, while each test
    // gets a new application: start each test with a new monitor, as a new process would.
    @Before
    public void newMonitor() throws Exception {
        // Looks up the static field by its exact name, so renaming that field in ActivityMonitor
        // makes every test fail here with NoSuchFieldException.
        Field instance = ActivityMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The receiver is null because the field is static; clearing it makes getInstance build a
        // fresh monitor, which then registers with this test's application.
        instance.set(null, null);
        monitor = ActivityMonitor.getInstance();
        monitor.init(RuntimeEnvironment.getApplication(), null);
        // The listener is added after init, so it hears only the events caused by the test body.
        monitor.addListener(recorder);
    }

    @Test
    public void listenerReceivesEachLifecycleEvent() {
        // setup runs create, start and resume. The expected list places "opened" between the first
        // start and resume, and "closed" between the last stop and destroy.
        Robolectric.buildActivity(Activity.class).setup().saveInstanceState(new Bundle()).pause().stop().destroy();
        assertEquals(Arrays.asList("created", "started", "opened", "resumed", "saved", "paused", "stopped", "closed", "destroyed"),
                recorder.events);
    }

    @Test
    public void appOpensWithFirstStartAndClosesWithLastStop() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The second activity resumed last, so it is expected as the current one.
        assertSame(second.get(), monitor.getCurrentActivity());
        // The second activity is still started, so the app must not count as closed yet.
        first.pause().stop();
        assertTrue(monitor.hasActivities());
        assertFalse(recorder.events.contains("closed"));
        second.pause().stop();
        assertFalse(monitor.hasActivities());
        // Two activities were started, yet only one "opened" is expected, because the app was
        // already open at the second start.
        assertEquals(1, recorder.events.stream().filter("opened"::equals).count());
        assertEquals("closed", recorder.events.get(recorder.events.size() - 1));
    }

    @Test
    public void configurationChangeDoesNotCloseTheApp() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric recreates the activity here, which stops the old one. The test expects that
        // stop not to count as the last stop, and controller.get() then returns the recreated
        // activity.
        controller.configurationChange(config);
        assertTrue(recorder.events.contains("stopped"));
        assertFalse(recorder.events.contains("closed"));
        assertEquals(1, recorder.events.stream().filter("opened"::equals).count());
        assertSame(controller.get(), monitor.getCurrentActivity());
    }

    @Test
    public void removedListenerHearsNothing() {
        // Removing the listener before any activity exists means not even "opened" may be
        // recorded.
        monitor.removeListener(recorder);
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        assertTrue(recorder.events.isEmpty());
    }
}
