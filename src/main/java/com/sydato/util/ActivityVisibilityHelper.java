package com.sydato.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Tells when one activity takes the place of another in the foreground.
 */
public class ActivityVisibilityHelper {

    public interface ActivityVisibilityCallback {
        /** activity left the foreground to next. */
        void onActivityBackground(Activity activity, Activity next);

        /** activity came to the foreground after previous (null for the first one). */
        void onActivityForeground(Activity activity, Activity previous);
    }

    private final ActivityVisibilityCallback callback;
    /**
     * Weak, so a remembered activity can be collected once it is gone. previous is then null, and
     * no background callback is sent.
     */
    private WeakReference<Activity> lastResumed = new WeakReference<>(null);

    public ActivityVisibilityHelper(ActivityVisibilityCallback callback) {
        this.callback = callback;
    }

    public void checkActivityPausing(Activity activity) {
        // Only remembers the pausing activity. The switch is reported when the next activity
        // resumes, so a pause alone raises no callback.
        lastResumed = new WeakReference<>(activity);
    }

    public void checkActivityResuming(Activity activity) {
        Activity previous = lastResumed.get();
        // An activity resuming after its own pause did not change the foreground, so nothing is
        // reported.
        if (previous == activity) {
            return;
        }
        if (previous != null) {
            callback.onActivityBackground(previous, activity);
        }
        callback.onActivityForeground(activity, previous);
        lastResumed = new WeakReference<>(activity);
    }
}
