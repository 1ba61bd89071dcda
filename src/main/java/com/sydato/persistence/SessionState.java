/*
 * Installs the shared session state, which keeps a session token in SharedPreferences and checks
 * for a user against GlobalsUtil.CURRENT_USER. Either setInstance overload replaces the static
 * sessionState. The Context overload opens the "SessionToken" file from the application context.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.sydato.persistence.util.GlobalsUtil;

public class SessionState extends BaseSessionState {
    private SessionState(SharedPreferences sharedPreferences, CurrentUserStateProvider currentUserStateProvider) {
        super(new SharedPreferencesPersister(sharedPreferences), currentUserStateProvider);
    }

    public static void setInstance(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        setInstance(context.getApplicationContext().getSharedPreferences("SessionToken", 0));
    }

    public static void setInstance(SharedPreferences sharedPreferences) {
        sessionState = new SessionState(sharedPreferences, new GlobalsUtilCurrentUserStateProvider());
    }

    private static class GlobalsUtilCurrentUserStateProvider implements CurrentUserStateProvider {
        @Override
        public boolean hasCurrentUser() {
            return GlobalsUtil.CURRENT_USER != null;
        }
    }

    private static class SharedPreferencesPersister implements Persister {
        /**
         * Every token read and write uses this one key in the chosen preferences file.
         */
        private final String KEY = "GB_SESSION_TOKEN";
        private SharedPreferences sharedPreferences;

        SharedPreferencesPersister(SharedPreferences sharedPreferences) {
            this.sharedPreferences = sharedPreferences;
        }

        @Override
        public void clear() {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(KEY);
            // apply writes to disk in the background, so neither this removal nor setValue blocks.
            // Reads through the same SharedPreferences see the change at once.
            editor.apply();
        }

        @Nullable
        @Override
        public String getValue() {
            // Null when no token has been stored, or after clear.
            return sharedPreferences.getString(KEY, null);
        }

        @Override
        public void setValue(String value) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY, value);
            editor.apply();
        }
    }
}
