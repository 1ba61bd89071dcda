/*
 * Compares the running device's SDK level with a given API level, either at-or-above or strictly
 * below.
 */
package com.sydato.util;

import android.os.Build;

public class ApiLevel {

    public static boolean aboveEq(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static boolean below(int apiLevel) {
        return Build.VERSION.SDK_INT < apiLevel;
    }
}
