/*
 * Remembers in the SHARED_CARD preferences file whether a dialog has been seen. The flag starts as
 * false.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedCardDialogPreferences {

    private static final String FILE = "SHARED_CARD";
    private static final String KEY = "SEEN";

    private final SharedPreferences prefs;

    public SharedCardDialogPreferences(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public boolean hasSeenDialog() {
        return prefs.getBoolean(KEY, false);
    }

    /**
     * The flag can only be set to true here; nothing in this class resets it.
     */
    public void setHasSeenDialog() {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY, true);
        editor.apply();
    }
}
