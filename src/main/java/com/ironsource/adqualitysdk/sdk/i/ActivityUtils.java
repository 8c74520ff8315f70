/*
 * Stores one weakly held activity in static state.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity that the SDK is bound to, weakly, so that it can still be collected.
 */
final class ActivityUtils {

    private static WeakReference<Activity> boundActivity;

    private ActivityUtils() {}

    /**
     * Each call replaces the earlier reference; synchronized so binds from different threads don't
     * interleave.
     */
    static synchronized void bindActivity(Activity activity) {
        boundActivity = new WeakReference<>(activity);
    }
}
