/*
 * Tracks which activity of an application is current and which activities are started, and
 * forwards every platform lifecycle callback to the registered ActivityListener objects.
 * getInstance lazily creates the one ActivityMonitorImpl, which receives callbacks only after init
 * registers it with the Application. Started activities are kept in a weak map. A start that
 * brings its size to one is reported as onActivityOpened, and a stop that brings it to zero is
 * reported as onActivityClosed, unless a configuration change caused the stop. Each dispatch
 * iterates over a copy of the listener set. Exceptions thrown inside a callback go to
 * ErrorReporter instead of reaching the platform.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class ActivityMonitor {

    /**
     * Created in getInstance; because that getter is static and synchronized, concurrent first
     * calls still create only one ActivityMonitorImpl.
     */
    private static ActivityMonitor instance = null;

    public static synchronized ActivityMonitor getInstance() {
        if (instance == null) {
            instance = new ActivityMonitorImpl();
        }
        return instance;
    }

    public abstract Activity getCurrentActivity();

    public abstract void init(Application application, Activity activity);

    public abstract boolean hasActivities();

    /**
     * Guarded by this object's monitor; being a HashSet, adding the same listener twice keeps one
     * entry, so it is notified once per event.
     */
    private Set<ActivityListener> listeners = new HashSet<>();
    /**
     * Written by onActivityStopped from Activity.isChangingConfigurations. While true, a start
     * that brings the count to one is not reported as opened and a stop that brings it to zero is
     * not reported as closed. Example: rotating the only activity stops it with the flag set
     * (count 0, no close), then its new instance starts (count 1, no open).
     */
    boolean changingConfigurations = false;

    /**
     * Returns a copy, so dispatch loops iterate without holding the lock and a listener may add or
     * remove listeners during a callback without disturbing the iteration.
     */
    protected final synchronized List<ActivityListener> getListeners() {
        return new ArrayList<>(listeners);
    }

    public final synchronized void removeListener(ActivityListener listener) {
        listeners.remove(listener);
    }

    public final synchronized void addListener(ActivityListener listener) {
        listeners.add(listener);
    }

    /**
     * Application.ActivityLifecycleCallbacks exists from API level 14, which this annotation
     * declares.
     */
    @TargetApi(14)
    static final class ActivityMonitorImpl extends ActivityMonitor implements Application.ActivityLifecycleCallbacks {

        /**
         * Key passed to StringCipher.transform and mixed into every decoded character by decrypt.
         */
        private static long cipherKey = 493827361334544828L;

        /**
         * Weak so that remembering the current activity does not keep a finished activity in
         * memory; null until the first activity is recorded.
         */
        private WeakReference<Activity> currentActivity;
        /**
         * Also marks whether init has run: only a call that finds this null stores the application
         * and registers callbacks.
         */
        private WeakReference<Application> application;
        /**
         * Used as a set of started activities, since every put stores true; weak keys let an
         * activity that never reports a stop drop out once collected, which also lowers the count.
         */
        private Map<Activity, Boolean> startedActivities = new WeakHashMap<>();

        // Counters that steer the control flow below
        private static int branchSeed = 1;

        private static int branchState;

        private ActivityMonitorImpl() {}

        /**
         * Called on every resume as well as on the first create or start, so the same activity may
         * be bound by several scheduled tasks.
         */
        private void setCurrentActivity(Activity activity) {
            currentActivity = new WeakReference<>(activity);
            TaskScheduler.schedule(new ActivityBindingTask(activity));
            int i = branchSeed + 29;
            branchState = i % 128;
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            try {
                // Locks the class object rather than this; only the first created activity is
                // recorded here, and notifyAll wakes threads waiting on ActivityMonitor.class.
                synchronized (ActivityMonitor.class) {
                    if (currentActivity == null) {
                        setCurrentActivity(activity);
                        ActivityMonitor.class.notifyAll();
                    }
                }
                for (ActivityListener listener : getListeners()) {
                    listener.onActivityCreated(activity, savedInstanceState);
                }
            } catch (Exception e) {
                // Reported rather than rethrown, so a failing listener does not propagate out of
                // the platform's lifecycle dispatch.
                ErrorReporter.report(decrypt("", ExpandableListView.getPackedPositionGroup(0L)).intern(), decrypt("", -1 - ImageFormat.getBitsPerPixel(0)).intern(), e, false);
            }
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            try {
                int i = branchSeed + 123;
                branchState = i % 128;
                int i2 = i % 2;
                // Only forwards the event; the activity leaves startedActivities in
                // onActivityStopped, not here.
                Iterator<ActivityListener> it = getListeners().iterator();

                if (!(i2 != 0)) {
                    while (it.hasNext()) {
                        int i3 = branchSeed + 83;
                        branchState = i3 % 128;
                        if ((i3 % 2 != 0 ? (char) 10 : 'a') != 'a') {
                            it.next().onActivityDestroyed(activity);
                            int i4 = 68 / 0;
                        } else {
                            it.next().onActivityDestroyed(activity);
                        }
                    }
                } else {
                    Object[] objArr = null;
                    int length = objArr.length;
                }
            } catch (Exception e) {
                ErrorReporter.report(decrypt("", android.os.Process.myTid() >> 22).intern(), decrypt("", android.os.Process.getGidForName("") + 1).intern(), e, false);
            }
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            try {
                int i = branchSeed + 73;
                branchState = i % 128;
                int i2 = i % 2;
                // Pausing does not change the current activity; only a resume replaces it.
                Iterator<ActivityListener> it = getListeners().iterator();
                if (i2 != 0) {
                    Object[] objArr = null;
                    int length = objArr.length;
                }
                while (it.hasNext()) {
                    int i3 = branchState + 103;
                    branchSeed = i3 % 128;
                    if ((i3 % 2 != 0) ^ true) {
                        it.next().onActivityPaused(activity);
                        Object[] objArr = null;
                        int length = objArr.length;
                    } else {
                        it.next().onActivityPaused(activity);
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(decrypt("", (byte) KeyEvent.getModifierMetaStateMask() + 1).intern(), decrypt("", Color.blue(0)).intern(), e, false);
            }
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            try {
                // Every resume makes this activity current, so the current activity is the one
                // most recently resumed.
                setCurrentActivity(activity);
                Iterator<ActivityListener> it = getListeners().iterator();
                while (it.hasNext()) {
                    int i = branchSeed + 23;
                    branchState = i % 128;
                    if (i % 2 != 0) {
                        it.next().onActivityResumed(activity);
                        Object[] objArr = null;
                        int length = objArr.length;
                    } else {
                        it.next().onActivityResumed(activity);
                    }
                }
                int i3 = branchSeed + 101;
                branchState = i3 % 128;
            } catch (Exception e) {
                ErrorReporter.report(decrypt("", -1 - TextUtils.lastIndexOf("", '0')).intern(), decrypt("", TextUtils.getOffsetAfter("", 0)).intern(), e, false);
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            try {
                // Only forwarded; saving state changes none of the tracking fields.
                Iterator<ActivityListener> it = getListeners().iterator();
                int i = branchState + 111;
                branchSeed = i % 128;
                while (it.hasNext()) {
                    int i2 = branchSeed + 1;
                    branchState = i2 % 128;
                    if (i2 % 2 == 0) {
                        it.next().onActivitySaveInstanceState(activity, outState);
                    } else {
                        it.next().onActivitySaveInstanceState(activity, outState);
                        Object[] objArr = null;
                        int length = objArr.length;
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(decrypt("", TextUtils.getTrimmedLength("")).intern(), decrypt("", -1 - TextUtils.indexOf("", '0', 0, 0)).intern(), e, false);
            }
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            try {
                // Covers an activity started before any was created through this monitor, for
                // example when init ran with a null activity; this check does not take the class
                // lock used in onActivityCreated.
                if (currentActivity == null) {
                    setCurrentActivity(activity);
                }
                synchronized (this) {
                    // Putting an activity that is already present leaves the size unchanged, so a
                    // repeated start is not counted twice.
                    startedActivities.put(activity, true);
                }
                for (ActivityListener listener : getListeners()) {
                    listener.onActivityStarted(activity);
                }
                // An activity whose local class name equals this decoded name is still counted and
                // passed to listeners, but it never triggers onActivityOpened.
                if (activity.getLocalClassName().equals(decrypt("", ViewConfiguration.getTapTimeout() >> 16).intern())) {
                    return;
                }
                synchronized (this) {
                    // A size of exactly one means this start took the count from zero to one.
                    // Example: A starts (size 1, opened), B starts (size 2), A stops (size 1), B
                    // stops (size 0, closed).
                    if (startedActivities.size() == 1) {
                        if (!changingConfigurations) {
                            dispatchActivityOpened(activity);
                        }
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(decrypt("", 1 - Long.compare(android.os.Process.getElapsedCpuTime(), 0L)).intern(), decrypt("", -1 - Long.compare(ExpandableListView.getPackedPositionForChild(0, 0), 0L)).intern(), e, false);
            }
        }

        /**
         * Runs while the caller holds this object's monitor, so listeners receive onActivityOpened
         * under that lock; listeners calling addListener from there re-enter the same lock.
         */
        private void dispatchActivityOpened(Activity activity) {
            int i = branchSeed + 1;
            branchState = i % 128;
            Iterator<ActivityListener> it = getListeners().iterator();
            int i3 = branchSeed + 1;
            branchState = i3 % 128;
            while (it.hasNext()) {
                it.next().onActivityOpened(activity);
                int i4 = branchState + 89;
                branchSeed = i4 % 128;
            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            int remaining;
            try {
                // Listeners hear about the stop before the started set is updated.
                for (ActivityListener listener : getListeners()) {
                    listener.onActivityStopped(activity);
                }

                // Stored before the count check, so both the close decision below and the next
                // onActivityStarted know whether this stop belongs to a configuration change.
                changingConfigurations = activity.isChangingConfigurations();
                synchronized (this) {
                    // An activity never recorded as started, or whose local class name matches the
                    // decoded name, sets remaining to -1 so its stop can never trigger a close.
                    if (startedActivities.containsKey(activity)
                            && !activity.getLocalClassName().equals(decrypt("", Gravity.getAbsoluteGravity(0, 0)).intern())) {
                        startedActivities.remove(activity);
                        remaining = startedActivities.size();
                    } else {
                        // The excluded activity was counted when it started, so it leaves too
                        startedActivities.remove(activity);
                        remaining = -1;
                    }
                }
                // A close fires only when the last counted activity stops outside a configuration
                // change.
                if (remaining >= 0 && remaining == 0 && !changingConfigurations) {
                    dispatchActivityClosed(activity);
                }
            } catch (Exception e) {
                ErrorReporter.report(decrypt("", Long.compare(ViewConfiguration.getZoomControlsTimeout(), 0L) - 1).intern(), decrypt("", TextUtils.getOffsetAfter("", 0)).intern(), e, false);
            }
        }

        /**
         * Unlike the open dispatch, this is called after the lock on this object has been
         * released.
         */
        private void dispatchActivityClosed(Activity activity) {
            int i = branchSeed + 47;
            branchState = i % 128;
            if (i % 2 == 0) {
                Iterator<ActivityListener> it = getListeners().iterator();
                while (it.hasNext()) {
                    int i2 = branchSeed + 83;
                    branchState = i2 % 128;
                    if (i2 % 2 != 0) {
                        it.next().onActivityClosed(activity);
                        Object[] objArr = null;
                        int length = objArr.length;
                    } else {
                        it.next().onActivityClosed(activity);
                    }
                }
            } else {
                getListeners().iterator();
                Object[] objArr = null;
                int length = objArr.length;
            }
        }

        /**
         * Returns null before any activity is recorded, and also after the recorded activity has
         * been collected, since only a weak reference is kept.
         */
        @Override
        public final Activity getCurrentActivity() {
            int i = branchState + 73;
            branchSeed = i % 128;
            if ((currentActivity != null) ^ true) {
                return null;
            }
            int i3 = branchState + 73;
            branchSeed = i3 % 128;
            return currentActivity.get();
        }

        @Override
        public final void init(Application app, final Activity activity) {
            // Only the first call takes effect; later calls are ignored whatever application they
            // pass.
            synchronized (this) {
                if (application == null) {
                    application = new WeakReference<>(app);
                    // The given activity is made current and counted as started, so an activity
                    // already running before registration is tracked; its stop callback removes it
                    // as usual.
                    if (activity != null) {
                        setCurrentActivity(activity);
                        synchronized (this) {
                            startedActivities.put(activity, true);
                        }
                    }
                    // Registered after the fields above are set, so the first callback sees the
                    // application and any initial activity.
                    app.registerActivityLifecycleCallbacks(this);
                }
            }
        }

        /**
         * True while at least one recorded activity has started and not yet stopped; synchronized
         * with the map updates in start, stop and init.
         */
        @Override
        public final synchronized boolean hasActivities() {
            int i = branchSeed + 67;
            branchState = i % 128;
            if (startedActivities.size() > 0) {
                int i2 = branchState + 67;
                branchSeed = i2 % 128;
                return true;
            }
            return false;
        }

        // Decodes an obfuscated string constant; the first four chars of the result are dropped
        private static String decrypt(String str, int seed) {
            // A null input becomes a null array, which is passed to StringCipher.transform as is.
            char[] chars = str != null ? str.toCharArray() : null;
            // StringCipher.index and offset are shared static working fields, so the whole decode
            // runs under StringCipher.lock to stop concurrent callers from overwriting them.
            synchronized (StringCipher.lock) {
                char[] result = StringCipher.transform(cipherKey, chars, seed);
                StringCipher.index = 4;
                // Each character from position 4 on is XORed with one of the first four characters
                // (pos % 4) and with its offset from 4 times cipherKey, keeping the low 16 bits;
                // for position 6 that is result[6] ^ result[2] ^ 2 * cipherKey.
                while (StringCipher.index < result.length) {
                    StringCipher.offset = StringCipher.index - 4;
                    int pos = StringCipher.index;
                    result[pos] = (char) (int) (result[pos] ^ result[pos % 4] ^ StringCipher.offset * cipherKey);
                    StringCipher.index++;
                }
                // The first four characters serve only as the mixing prefix, so the returned
                // string starts after them.
                return new String(result, 4, result.length - 4);
            }
        }
    }
}
