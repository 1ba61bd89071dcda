package com.sydato.android.app;

import android.app.Activity;

/**
 * Pause and resume counterparts of Application.ActivityLifecycleCallbacks.
 */
public interface ActivityLifecycleCallbacksCompat {
    /**
     * TrackableActivityObserver forwards to these only when analytics tracking is enabled.
     */
    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);
}
