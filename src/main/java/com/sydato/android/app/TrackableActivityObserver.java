/*
 * Activity delegate observer that forwards its activity's pause and resume to the
 * TrackableApplication. It does so only if analytics tracking was enabled when the observer was
 * built, because only then does the application create the helpers those calls use.
 */
package com.sydato.android.app;

import android.app.Activity;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.module_common.ActivityDelegate;

public class TrackableActivityObserver extends ActivityDelegate.Observer {
    private final Activity activity;
    private final TrackableApplication trackableApplication;
    private boolean isEnabled = false;

    public TrackableActivityObserver(Activity activity) {
        this.activity = activity;
        // The activity's Application must be a TrackableApplication, or this cast throws
        // ClassCastException.
        trackableApplication = (TrackableApplication) activity.getApplication();
        isEnabled = AnalyticsTrackerUtil.isAnalyticsTrackerEnabled(trackableApplication);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isEnabled) {
            trackableApplication.onActivityPaused(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isEnabled) {
            trackableApplication.onActivityResumed(activity);
        }
    }
}
