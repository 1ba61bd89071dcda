package com.sydato.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Tells when the app as a whole goes to the background or comes back: the app is in the background
 * when no activity resumes within the checking delay after one paused.
 */
public class ScreenVisibilityHelper {

    public interface ScreenVisibilityCallback {
        void onScreenBackground(Activity activity);

        void onScreenForeground(Activity activity);
    }

    private static final long CHECKING_DELAY = 2000;

    private final ScreenVisibilityCallback callback;
    /**
     * Uses the main looper, so the check always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable backgroundCheck;
    /**
     * Starts false, so the first resume reports foreground.
     */
    private boolean inForeground = false;

    public ScreenVisibilityHelper(ScreenVisibilityCallback callback) {
        this.callback = callback;
    }

    /** How long after the last pause the app counts as gone to the background, in ms. */
    public long getCheckingDelay() {
        return CHECKING_DELAY;
    }

    public void checkScreenPausing(final Activity activity) {
        // Each pause restarts the wait from the latest pause.
        cancelBackgroundCheck();
        backgroundCheck = new Runnable() {
            @Override
            public void run() {
                // Cleared before the check runs, so a later cancel does not try to remove a check
                // that has already run.
                backgroundCheck = null;
                // Only a change of state is reported; a pause with no earlier resume reports
                // nothing.
                if (inForeground) {
                    inForeground = false;
                    callback.onScreenBackground(activity);
                }
            }
        };
        handler.postDelayed(backgroundCheck, CHECKING_DELAY);
    }

    public void checkScreenResuming(Activity activity) {
        // A resume within the delay cancels the pending check, so moving between activities
        // reports nothing.
        cancelBackgroundCheck();
        if (!inForeground) {
            inForeground = true;
            callback.onScreenForeground(activity);
        }
    }

    private void cancelBackgroundCheck() {
        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
            backgroundCheck = null;
        }
    }
}
