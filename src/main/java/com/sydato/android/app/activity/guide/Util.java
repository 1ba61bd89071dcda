package com.sydato.android.app.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.sydato.common.BaseGuidebookApplication;

import java.util.Random;

import org.joda.time.LocalTime;

public class Util {
    /**
     * Returns defaultValue for a null intent or missing extras, without touching the extras.
     */
    public static boolean getBoolean(Intent intent, String key, boolean defaultValue) {
        if (intent == null) {
            return defaultValue;
        }

        return getBoolean(intent.getExtras(), key, defaultValue);
    }

    /**
     * Returns 0 for a null intent, so callers cannot tell "absent" from a stored 0.
     */
    public static long getLong(Intent intent, String key) {
        if (intent == null) {
            return 0;
        }

        return getLong(intent.getExtras(), key);
    }

    public static String getTimeString(LocalTime time) {
        // Places the time on today's date so DateUtils can format it as a clock time only.
        long timeMillis = time.toDateTimeToday().getMillis();
        return DateUtils.formatDateTime(BaseGuidebookApplication.INSTANCE, timeMillis, DateUtils.FORMAT_SHOW_TIME);
    }

    private static int randomColor()
    {
        Random rand = new Random();
        return rand.nextInt(256);
    }

    /**
     * A String value is parsed, so "TRUE" gives true, but any other text, such as "yes", gives
     * false rather than defaultValue. Other types give defaultValue.
     */
    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }

        Object value = bundle.get(key);

        if (value == null) {
            return defaultValue;
        }

        // Try to cast as a boolean, then try to cast as a String and
        // parse as a boolean, and then return the default value if both
        // fail.
        try {
            return (Boolean) value;
        } catch (ClassCastException e) {
            try {
                return Boolean.parseBoolean((String) value);
            } catch (ClassCastException e1) {
                return defaultValue;
            }
        }
    }

    /**
     * Accepts Long, Integer or a numeric String. For example, 5 gives 5L, and "42" gives 42L.
     * Non-numeric text, other types, a missing key or a null bundle all give 0.
     */
    public static long getLong(Bundle bundle, String key) {
        if (bundle == null) {
            return 0;
        }

        Object value = bundle.get(key);

        if (value == null) {
            return 0;
        }


        // Try to cast as a long, then try to cast as an int, then try to cast as a String and
        // parse as a long, and then return 0 if all three conversions fail.
        try {
            return (long) value;
        } catch (ClassCastException e) {
            try {
                // An Integer fails the cast to long, so it is caught here and widened.
                return (int) value;
            } catch (ClassCastException e1) {
                try {
                    return Long.parseLong((String) value);
                } catch (ClassCastException | NumberFormatException e2) {
                    return 0;
                }
            }
        }

    }
}
