/*
 * Application-wide lifecycle callbacks that act only at creation: each activity that is an
 * ObservableActivity gets a new TrackableActivityObserver registered on its activityObservable,
 * and every other callback is empty.
 */
package com.sydato.android.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sydato.module_common.activity.ObservableActivity;

/**
 * Attaches a TrackableActivityObserver to every ObservableActivity, so its pauses and resumes are tracked.
 */
public class TrackableActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Other activities get no observer. A new observer is made for each created instance,
        // including an activity re-created after a configuration change.
        if (activity instanceof ObservableActivity) {
            ((ObservableActivity) activity).activityObservable.register(new TrackableActivityObserver(activity));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
