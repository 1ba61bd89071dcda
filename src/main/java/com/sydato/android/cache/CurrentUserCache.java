/*
 * Stores the user as Gson JSON under a single key in private SharedPreferences. write replaces it,
 * deleteAll removes it, and getCurrentUser parses it back.
 */
package com.sydato.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.sydato.models.User;

/**
 * The signed-in user, kept across app starts.
 */
public class CurrentUserCache {

    private static final String PREFS_NAME = "CurrentUser";
    private static final String KEY_USER = "user";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public CurrentUserCache(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Nullable
    public User getCurrentUser(Context context) {
        String json = preferences.getString(KEY_USER, null);
        // Null when nothing has been written or after deleteAll.
        return json == null ? null : gson.fromJson(json, User.class);
    }

    public void write(User user) {
        // apply saves to disk in the background, but the in-memory preferences change at once, so
        // a following read sees the new user.
        preferences.edit().putString(KEY_USER, gson.toJson(user)).apply();
    }

    public void deleteAll() {
        preferences.edit().remove(KEY_USER).apply();
    }
}
