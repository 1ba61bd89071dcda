package com.sydato.sync.syncables;

import android.content.SharedPreferences;

/**
 * @description A naive {@link com.sydato.sync.syncables.TimestampStorage} implementation that
 *              verbatim writes the timestamp to {@link android.content.SharedPreferences}. No
 *              validation, etc. performed.
 */
public class SharedPreferencesTimestampStorage implements TimestampStorage {

    private final String key;
    private final SharedPreferences preferences;

    public SharedPreferencesTimestampStorage(String key, SharedPreferences preferences) {
        this.key = key;
        this.preferences = preferences;
    }

    @Override
    public long getTimestamp() {
        // Returns 0 when the key was never written, so the first sync asks for everything since 0.
        return preferences.getLong(key, 0l);
    }

    @Override
    public void setTimestamp(long timestamp) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, timestamp);
        // commit writes synchronously, so the new sync point is stored before the channel's sync
        // returns.
        editor.commit();
    }
}
