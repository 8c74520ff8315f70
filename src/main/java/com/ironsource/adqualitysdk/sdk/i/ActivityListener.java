/*
 * Callbacks for the app's activity lifecycle: seven per-activity events matching Android's
 * lifecycle callbacks, plus two app-wide ones for coming to and leaving the front.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives the lifecycle events of the app's activities from {@link ActivityMonitor}.
 */
public interface ActivityListener {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    /**
     * Gets the Bundle the activity saves its state into.
     */
    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);

    /** The app came to the front: its first activity started. */
    void onActivityOpened(Activity activity);

    /** The app left the front: its last activity stopped. */
    void onActivityClosed(Activity activity);
}
