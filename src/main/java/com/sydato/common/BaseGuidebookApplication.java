package com.sydato.common;

import android.app.Application;

import com.sydato.module_common.activity.GuideActivity;

/**
 * Base of the app's Application: the process-wide instance, and the lifecycle callbacks that also want to hear
 * when a guide screen opens.
 */
public class BaseGuidebookApplication extends Application {

    public static BaseGuidebookApplication INSTANCE;

    @Override
    public void onCreate() {
        // Set first, so anything reached from super.onCreate already sees INSTANCE.
        INSTANCE = this;
        super.onCreate();
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
        // Only registration is mirrored; unregistering the callbacks leaves the guide-open
        // listener in place.
        if (callback instanceof GuideActivity.OnGuideOpenListener) {
            GuideActivity.addOnGuideOpenListener((GuideActivity.OnGuideOpenListener) callback);
        }
    }
}
