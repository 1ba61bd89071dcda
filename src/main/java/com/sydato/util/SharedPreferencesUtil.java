/*
 * Wraps typed SharedPreferences reads and writes. Each accessor picks the file through
 * getPreferences, where a null file name means the default preferences, and each read returns a
 * fixed default for a missing key.
 */
package com.sydato.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values in the app's default preferences or in a named preferences file.
 */
public class SharedPreferencesUtil {

    /**
     * Tells setPreference which typed put to use, since the value arrives as an Object.
     */
    public enum PREF_TYPE {
        BOOLEAN, INT, LONG, STRING
    }

    /**
     * Named files open in private mode.
     */
    private static SharedPreferences getPreferences(Context context, String fileName) {
        return fileName == null
                ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPreference(Context context, String key) {
        return getBooleanPreference(context, null, key);
    }

    public static boolean getBooleanPreference(Context context, String fileName, String key) {
        // A missing key reads as false; the int getter gives 0 and the string getter gives null.
        return getPreferences(context, fileName).getBoolean(key, false);
    }

    public static int getIntPreference(Context context, String fileName, String key) {
        return getPreferences(context, fileName).getInt(key, 0);
    }

    /** The stored long, or -1 when there is none. */
    public static long getLongPreference(Context context, String fileName, String key) {
        return getPreferences(context, fileName).getLong(key, -1);
    }

    public static String getStringPreference(Context context, String fileName, String key) {
        return getPreferences(context, fileName).getString(key, null);
    }

    public static void setPreference(Context context, String key, Object value, PREF_TYPE type) {
        setPreference(context, null, key, value, type);
    }

    /**
     * The value must be the boxed class matching type, or the cast throws ClassCastException; for
     * example, LONG needs 5L, not the Integer 5. A null value with BOOLEAN, INT or LONG throws on
     * unboxing.
     */
    public static void setPreference(Context context, String fileName, String key, Object value, PREF_TYPE type) {
        SharedPreferences.Editor editor = getPreferences(context, fileName).edit();
        switch (type) {
            case BOOLEAN:
                editor.putBoolean(key, (Boolean) value);
                break;
            case INT:
                editor.putInt(key, (Integer) value);
                break;
            case LONG:
                editor.putLong(key, (Long) value);
                break;
            case STRING:
                editor.putString(key, (String) value);
                break;
        }
        // apply writes to disk asynchronously, but reads see the new value at once.
        editor.apply();
    }
}
