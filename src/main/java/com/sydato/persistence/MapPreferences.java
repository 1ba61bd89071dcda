/*
 * Stores one map id per guide in the private "MAP" shared preferences file, keyed by the guide id
 * as a decimal string; for example, guide 42 uses the key "42".
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class MapPreferences {
    private final static String PREFERENCE_NAME = "MAP";

    private final SharedPreferences preferences;
    private final String key;

    public MapPreferences(int guideId, Context context) {
        this.key = String.valueOf(guideId);

        this.preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public long getMapPreference() {
        // Returns -1 when no map has been saved for this guide.
        return preferences.getLong(key, -1);
    }

    public void saveMapPreference(long mapId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, mapId);
        // apply returns at once and writes to disk in the background; the new value is visible to
        // getMapPreference right away.
        editor.apply();
    }
}
