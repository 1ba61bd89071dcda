/*
 * Stores push switches in the "push" preferences file: one flag per guide under "push:" plus the
 * guide id, and one user connection flag. Both kinds default to on. Changing a guide's flag posts
 * an Updated event and asks the Push instance to rebuild its channels.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import org.greenrobot.eventbus.EventBus;

public class PushPreferences {

    private static final String USER_CONNECTION_PUSH_KEY = "user_connection_push";

    private final SharedPreferences preferences;
    private final Context context;

    public PushPreferences(Context context) {
        preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        this.context = context;
    }

    private String getGuidePushKey(int guideId) {
        return "push:" + guideId;
    }

    public boolean isConnectionPushEnabled() {
        return preferences.getBoolean(USER_CONNECTION_PUSH_KEY, true);
    }

    public boolean isPushEnabled(int guideId) {
        return preferences.getBoolean(getGuidePushKey(guideId), true);
    }

    public void setPushEnabled(boolean enabled, int guideID) {
        // Acts only when the stored flag differs from enabled. With stored true and enabled false,
        // false is written; with stored true and enabled true, nothing happens.
        if (!isPushEnabled(guideID) == enabled) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(getGuidePushKey(guideID), enabled);
            edit.commit();
            Updated.post();
            // Push.get() must already be set when this runs.
            Push.get().refresh();
        }
    }

	public void setUserConnectionPush(boolean isUserConnectionPushEnabled) {
		// Writes the flag without posting Updated or refreshing Push.
		preferences.edit().putBoolean(USER_CONNECTION_PUSH_KEY, isUserConnectionPushEnabled).commit();
	}

    public static class Updated {

        public static void post() {
            EventBus.getDefault().post(new Updated());
        }
    }
}
