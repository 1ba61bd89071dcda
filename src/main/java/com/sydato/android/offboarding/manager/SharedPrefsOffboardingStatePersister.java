/*
 * Keeps one offboarding data string in a private SharedPreferences file under a single key,
 * serving as OffboardingManager's persister.
 */
package com.sydato.android.offboarding.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A shared prefs offboarding state persister
 */
public class SharedPrefsOffboardingStatePersister implements OffboardingManager.Persister {

    private static final String SHARED_PREFERENCES_NAME = "offboarding_data";
    private static final String OFFBOARDING_DATA_KEY = "offboardingData";

    private SharedPreferences preferences;

    public SharedPrefsOffboardingStatePersister(Context context) {
        this.preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getOffboardingData() {
        // When nothing is stored, the default empty string comes back, so callers test for absence
        // with hasOffboardingData instead.
        return this.preferences.getString(OFFBOARDING_DATA_KEY, "");
    }

    @Override
    public boolean hasOffboardingData() {
        return this.preferences.contains(OFFBOARDING_DATA_KEY);
    }

    @Override
    public void setOffboardingData(final String offboardingData) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following read sees the new value.
        this.preferences.edit().putString(OFFBOARDING_DATA_KEY, offboardingData).apply();
    }

}
