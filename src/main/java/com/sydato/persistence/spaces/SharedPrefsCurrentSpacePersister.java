/*
 * Keeps the current space uid in a private SharedPreferences file, and takes the default uid from
 * a string resource read once at construction.
 */
package com.sydato.persistence.spaces;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.sydato.common.R;
import com.sydato.persistence.Space;

public class SharedPrefsCurrentSpacePersister implements CurrentSpacePersister {
    private static final String SHARED_PREFS_NAME = "guidebook_space";
    private static final String CURRENT_SPACE_KEY = "current_space";

    private final String DEFAULT_UID;
    private final SharedPreferences PREFS;

    public SharedPrefsCurrentSpacePersister(Context context) {
        DEFAULT_UID = context.getString(R.string.space_uid);
        PREFS = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    @Nullable
    public String getCurrentSpaceUid() {
        // Returns null until setCurrentSpace has stored a uid; SpacesManager then falls back to
        // the default uid.
        return PREFS.getString(CURRENT_SPACE_KEY, null);
    }

    @Override
    public String getDefaultSpaceUid() {
        return DEFAULT_UID;
    }

    @Override
    public void setCurrentSpace(Space space) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getCurrentSpaceUid already sees the new uid.
        PREFS.edit().putString(CURRENT_SPACE_KEY, space.getUid()).apply();
    }
}
