/*
 * Keeps an app launch counter in a private preferences file. The counter starts at 0 and stops at
 * 3.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class NpsSurveyPreferences {

    private static final String KEY_NPS_SURVEY_PREFERENCES = "KEY_NPS_SURVEY_PREFERENCES";
    private static final String KEY_NPS_APP_LAUNCH_COUNT = "KEY_NPS_APP_LAUNCH_COUNT";

    private final SharedPreferences preferences;

    public NpsSurveyPreferences(Context context) {
        preferences = context.getSharedPreferences(KEY_NPS_SURVEY_PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getAppLaunchCount() {
        return preferences.getInt(KEY_NPS_APP_LAUNCH_COUNT, 0);
    }

    public void incrementAppLaunchCount() {
        int launchCount = getAppLaunchCount();
        // The cap holds the stored value at 3: a count of 2 is written as 3, and at 3 nothing is
        // written. commit saves the value before returning.
        if (launchCount < 3) {
            ++launchCount;
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(KEY_NPS_APP_LAUNCH_COUNT, launchCount);
            edit.commit();
        }
    }

}
