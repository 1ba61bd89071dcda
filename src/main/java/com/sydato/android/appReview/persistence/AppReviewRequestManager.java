package com.sydato.android.appReview.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the moments of use after which the user may be asked to review the app:
 * app sessions that lasted long enough and sessions added to a schedule.
 */
public class AppReviewRequestManager {

    private static final String SHARED_PREFERENCES_NAME = "app_review_request";
    private static final String SESSION_DURATION_REACHED_KEY = "sessionDurationReachedCount";
    private static final String SESSION_ADDED_KEY = "sessionAddedCount";

    private static AppReviewRequestManager instance;

    public static AppReviewRequestManager get() {
        // Created on first use.
        if (instance == null) {
            instance = new AppReviewRequestManager();
        }
        return instance;
    }

    private void increment(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Counts start at 0. apply() writes in the background.
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }

    public void logSessionDurationReached(Context context) {
        increment(context, SESSION_DURATION_REACHED_KEY);
    }

    public void logSessionAdded(Context context) {
        increment(context, SESSION_ADDED_KEY);
    }
}
