/*
 * A task that, when run, hands its stored activity to ActivityUtils.bindActivity; ActivityMonitor
 * schedules one whenever it records a current activity.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

final class ActivityBindingTask extends BaseTask {

    private Activity activity;

    ActivityBindingTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        ActivityUtils.bindActivity(activity);
    }
}
