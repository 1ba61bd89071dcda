/*
 * Checks SharedPreferencesUtil's typed getters and setters under Robolectric. Each read before any
 * write returns a default, and each write is visible only in the preferences file it names.
 */
package com.sydato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferencesUtilTest {

    @Test
    public void valuesAreStoredPerFileWithDefaultsWhenMissing() {
        Context context = RuntimeEnvironment.getApplication();
        // When a key is missing, a long reads as -1, a string as null and a boolean as false.
        assertEquals(-1, SharedPreferencesUtil.getLongPreference(context, "PUSH_NOTIFICATION_TIME", "k"));
        assertNull(SharedPreferencesUtil.getStringPreference(context, "PUSH_NOTIFICATION", "k"));
        assertFalse(SharedPreferencesUtil.getBooleanPreference(context, "banner_shown"));

        SharedPreferencesUtil.setPreference(context, "PUSH_NOTIFICATION_TIME", "k", 5L, SharedPreferencesUtil.PREF_TYPE.LONG);
        SharedPreferencesUtil.setPreference(context, "preview_display", "count", 2, SharedPreferencesUtil.PREF_TYPE.INT);
        // The overloads that take no file name agree with each other, so the flag reads back as
        // true below; the same key in "other_file" stays unset.
        SharedPreferencesUtil.setPreference(context, "banner_shown", true, SharedPreferencesUtil.PREF_TYPE.BOOLEAN);

        assertEquals(5L, SharedPreferencesUtil.getLongPreference(context, "PUSH_NOTIFICATION_TIME", "k"));
        assertEquals(2, SharedPreferencesUtil.getIntPreference(context, "preview_display", "count"));
        assertTrue(SharedPreferencesUtil.getBooleanPreference(context, "banner_shown"));
        assertFalse(SharedPreferencesUtil.getBooleanPreference(context, "other_file", "banner_shown"));
    }
}
